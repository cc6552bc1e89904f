/*
 * Backs an AdapterView of effect previews: getView inflates or reuses an item view, then sets the
 * thumbnail for the position. It colours the view's background when the position matches
 * selectedPosition, then has applyEffect pick the ImageEffects filter for that same position. The
 * position is both the index into thumbs and the effect number, so thumbs must be ordered to match
 * the effect numbering.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.view.ImageEffects;

import java.util.ArrayList;

/**
 * Shows the thumbnail at each position with that position's effect, and frames the selected one.
 */
public class EffectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids; the entry at index i is previewed with effect i.
     */
    private ArrayList<Integer> thumbs;
    /**
     * Starts at 0, so the first item is framed before any selection is made.
     */
    private int selectedPosition = 0;

    public EffectAdapter(Context context, ArrayList<Integer> thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    /**
     * Marks the item to frame; takes effect on the next refresh.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if thumbs changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when there is no recycled one. A recycled view keeps its
            // old background and colour filter, so the code below overwrites both on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_effect);
        thumb.setImageResource(thumbs.get(position));
        // The padding set in item_effect.xml shows this colour as a frame.
        if (position == selectedPosition) {
            thumb.setBackgroundColor(context.getResources().getColor(R.color.custom_main));
        } else {
            // Needed because a recycled view may have been the framed one and would otherwise keep
            // the highlight.
            thumb.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs after the background is set; each case replaces or clears the filter, so nothing
        // from a previous position carries over.
        applyEffect(thumb, position);
        return convertView;
    }

    /**
     * Position n gets ImageEffects.applyEffectn; effect 0 clears any filter a reused view had.
     */
    private void applyEffect(ImageView view, int position) {
        switch (position) {
            case 1:
                ImageEffects.applyEffect1(view);
                break;
            case 2:
                ImageEffects.applyEffect2(view);
                break;
            case 3:
                ImageEffects.applyEffect3(view);
                break;
            case 4:
                ImageEffects.applyEffect4(view);
                break;
            case 5:
                ImageEffects.applyEffect5(view);
                break;
            case 6:
                ImageEffects.applyEffect6(view);
                break;
            case 7:
                ImageEffects.applyEffect7(view);
                break;
            case 8:
                ImageEffects.applyEffect8(view);
                break;
            case 9:
                ImageEffects.applyEffect9(view);
                break;
            case 10:
                ImageEffects.applyEffect10(view);
                break;
            case 11:
                ImageEffects.applyEffect11(view);
                break;
            case 12:
                ImageEffects.applyEffect12(view);
                break;
            case 13:
                ImageEffects.applyEffect13(view);
                break;
            // Position 0 and any position above 13 land here, so items past the fourteenth show
            // the unfiltered picture.
            default:
                ImageEffects.applyEffect0(view);
                break;
        }
    }
}
