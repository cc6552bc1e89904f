/*
 * Feeds sticker drawables to a list: getView reuses or inflates item_sticker and puts the resource
 * id at that position on iv_sticker.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.greenapp.cutpastephotomaker.R;

import java.util.ArrayList;

/**
 * Shows each sticker drawable in EditImgActivity's sticker list.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids; getItem returns the boxed Integer at the position.
     */
    private ArrayList<Integer> stickers;

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when no recycled view is passed in; a reused one has its
            // image replaced on the next line.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        }
        ImageView sticker = (ImageView) convertView.findViewById(R.id.iv_sticker);
        sticker.setImageResource(stickers.get(position));
        return convertView;
    }
}
