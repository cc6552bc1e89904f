/*
 * Supplies one list item per background: getView inflates or reuses item_frame and sets the
 * background's thumbnail resource on iv_frame. It shows the tv_gallery label only at position 0
 * and hides it everywhere else.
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

import model.BackgroundItem;

/**
 * Shows the thumbnail of each background in MainActivity's list. Item 0 is the gallery entry.
 */
public class FrameAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BackgroundItem> backgrounds;

    public FrameAdapter(Context context, ArrayList<BackgroundItem> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    @Override
    public Object getItem(int position) {
        return backgrounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_frame);
        thumb.setImageResource(backgrounds.get(position).getThumbRes());
        // Visibility is set in both directions because a recycled view that was once position 0
        // would otherwise keep its label.
        convertView.findViewById(R.id.tv_gallery).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
