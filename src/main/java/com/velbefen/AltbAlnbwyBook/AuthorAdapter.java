/*
 * Binds Quote items to list rows that show the author name, a space-padded count and a portrait
 * loaded from the app's assets. Rows are recycled through a ViewHolder stored in the view's tag,
 * so view lookups and typeface loading run only when a row is first inflated. Each bind plays a
 * slide animation. Its direction comes from comparing the position with lastPosition, which holds
 * the position of the previous bind.
 */
package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AuthorAdapter extends ArrayAdapter<Quote> {
    Context context;
    private final int resource;
    private final ArrayList<Quote> items;
    /**
     * Starts at -1 so that binding position 0 first counts as moving down and uses up_from_bottom.
     */
    private int lastPosition = -1;

    AuthorAdapter(Context ctx, int resourceId,
                     ArrayList<Quote> list){
        super(ctx, resourceId, list);

        resource = resourceId;
        context = ctx;
        items = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            // The context is cast to Activity, so constructing the adapter with any other Context
            // throws ClassCastException the first time a row is inflated.
            convertView = ((Activity) context).getLayoutInflater().
                    inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.txtName);
            holder.image = convertView.findViewById(R.id.imgAuth);
            holder.counter = convertView.findViewById(R.id.AuthCounter);
            // The font is loaded once per inflated row, not once per bind. Recycled rows keep the
            // typeface already set on them.
            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/emad.otf");
            holder.name.setTypeface(myFont);
            holder.counter.setTypeface(myFont);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        // Slide in from below when scrolling down, from above when scrolling up
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        // Updated only after the animation is chosen. For example, binding position 5 and then
        // position 4 picks down_from_top for position 4.
        lastPosition = position;
        Quote quote = items.get(position);

        holder.name.setText(quote.getAuthorName());
        // The spaces on both sides pad the count inside its label.
        holder.counter.setText("   " + quote.getCount() + "   ");

        Bitmap bitmap;
        InputStream inputStream = null;
        try {
            // The asset path is built from the file name. For example, a getFileName of "x" opens
            // authors/x.jpg.
            inputStream = context.getAssets().open("authors/" + quote.getFileName() + ".jpg");
            bitmap = BitmapFactory.decodeStream(inputStream);
            holder.image.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.author);
            holder.image.setImageBitmap(bitmap);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    static class ViewHolder{
        TextView name;
        ImageView image;
        TextView counter;
    }
}
