/*
 * Draws each Quote as a list row with the author's picture, name, quote text and category. A newly
 * inflated row looks up its four views once, sets their fonts and sizes, and keeps them in a
 * ViewHolder stored as the view's tag; a recycled row reuses that holder. Every call then animates
 * the row, fills in the text and loads the author image from the assets, falling back to a bundled
 * picture when the image can't be opened.
 */
package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists quotes with the author's picture, the quote and its category.
 */
public class QuoteAdapter extends ArrayAdapter<Quote> {

    /**
     * Must be an Activity, since getView casts it to get the layout inflater; it also supplies the
     * assets for fonts and pictures.
     */
    Context context;
    private final int layoutResource;
    private final ArrayList<Quote> items;

    // animation lastPosition value
    private int lastPosition = -1;


    QuoteAdapter(Context context, int layoutResource, ArrayList<Quote> quotes) {
        super(context, layoutResource, quotes);
        this.layoutResource = layoutResource;
        this.context = context;
        this.items = quotes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;

        // Fonts and sizes are set only here, on inflation, so recycled rows keep what they were
        // given; createFromAsset runs again for every inflated row.
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.txtTitle);
            viewHolder.imageView = view.findViewById(R.id.imgIcon);
            viewHolder.quoteView = view.findViewById(R.id.txtQuote);
            viewHolder.categoryView = view.findViewById(R.id.txtCategory);

            Typeface mainFont = Typeface.createFromAsset(context.getAssets(), "fonts/emad.otf");
            Typeface categoryFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            viewHolder.titleView.setTypeface(mainFont);
            viewHolder.titleView.setTextSize(26);
            viewHolder.quoteView.setTypeface(mainFont);
            viewHolder.quoteView.setTextSize(16);
            viewHolder.categoryView.setTypeface(categoryFont);
            viewHolder.categoryView.setTextSize(16);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The direction follows the scroll: after position 4, position 5 slides in up_from_bottom,
        // while going back to 3 plays down_from_top; lastPosition starts at -1, so row 0 slides up
        // first.
        int animationId = (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top;
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
        lastPosition = position;
        Quote quote = items.get(position);
        viewHolder.titleView.setText(quote.getAuthorName());
        viewHolder.quoteView.setText(quote.getQuote());
        viewHolder.categoryView.setText("  " + quote.getCategoryName() + "  ");

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;

        try {
            // Looks for authors/<fileName>.jpg; a missing file raises IOException and the row gets
            // R.mipmap.author instead. The image is decoded again on every call.
            inputStream = assetManager.open("authors/" + quote.getFileName() + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            viewHolder.imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.author);
            viewHolder.imageView.setImageBitmap(bitmap);
        } finally {
            // Closes the stream on both paths; it stays null when open itself failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView quoteView;
        TextView categoryView;
    }
}
