package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.cutpastephotomaker.R;
import com.app.greenapp.cutpastephotomaker.activity.MyCreationActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved pictures in MyCreationActivity's grid. Works on the activity's own list, so a delete
 * here also removes the path there.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    /**
     * Longer side, in pixels, that a cell's picture is decoded to (roughly).
     */
    private static final int THUMB_SIZE = 300;

    private Context context;
    private ArrayList<String> paths;

    public MyCreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageBitmap(decodeThumb(paths.get(position)));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position goes stale after earlier deletes; the adapter position does not.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                new File(paths.get(pos)).delete();
                paths.remove(pos);
                notifyItemRemoved(pos);
                if (paths.isEmpty()) {
                    MyCreationActivity.emptyStateLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Reads the size first, then decodes with a sample size that brings the longer side near
     * THUMB_SIZE. A 3000x2000 file uses inSampleSize 10. Null if the file can't be decoded.
     */
    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = Math.max(1, longer / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * One cell: the picture and its delete control.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_creation);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
