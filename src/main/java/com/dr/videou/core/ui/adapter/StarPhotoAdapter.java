/*
 * Shows one row per string in object. Each row shows that string as its title and loads an image
 * through Fresco into its SimpleDraweeView. Every row loads the same fixed image address whatever
 * its position, so only the title differs. setControllerListener builds the Fresco controller, and
 * its listener resizes the view once the final image arrives: half the screen width minus 25
 * pixels wide, at a 3:4 width-to-height ratio. btn_photo is looked up, but no action is attached
 * to it here.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pridatra.media.R;

import java.util.List;

public class StarPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    List<String> object;


    public StarPhotoAdapter(Context context, List<String> object) {
        this.context = context;
        this.object = object;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.starphoto_item, parent, false);
        return new StarPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StarPhotoViewHolder myViewHolder = (StarPhotoViewHolder) holder;
        myViewHolder.tv_title.setText(object.get(position));

        // The image address is a constant, not taken from object, so all rows show the same
        // picture.
        setControllerListener(myViewHolder.sw_img, "https://img.zcool.cn/community/013de756fb63036ac7257948747896.jpg", context);

    }

    @Override
    public int getItemCount() {
        return object.size();
    }

    class StarPhotoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        SimpleDraweeView sw_img;
        Button btn_photo;

        public StarPhotoViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            sw_img = itemView.findViewById(R.id.sw_img);
            btn_photo = itemView.findViewById(R.id.btn_photo);
        }
    }

    /**
     * Static, so it needs no adapter instance. It reads the view's layout params once, before
     * loading, and the callback later changes that same object and applies it again.
     */
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView,
                                             String uri, final Context mContext) {
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // With no image info there is nothing to size against, so the view keeps its
                // current layout size.
                if (imageInfo == null) {
                    return;
                }
                // 屏幕宽度
                int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth();
                // 半屏宽，宽高比 3:4
                layoutParams.width = width / 2 - 25;
                // Example: on a 1080-pixel-wide screen the width is 1080 / 2 - 25 = 515, and the
                // height is 515 / 0.75 = 686.67, which the int cast truncates to 686.
                layoutParams.height = (int) (layoutParams.width / 0.75);
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                // Intermediate (progressive) images are only logged; resizing waits for the final
                // image.
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the stack trace is printed and the view keeps its previous size.
                throwable.printStackTrace();
            }
        };
        // Auto-play starts animated images as soon as they load. Setting the controller on the
        // view starts the request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setUri(Uri.parse(uri)).build();
        simpleDraweeView.setController(controller);
    }
}
