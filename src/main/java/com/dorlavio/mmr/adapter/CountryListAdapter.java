/*
 * Feeds a Spinner of countries through an ArrayAdapter, building its own rows from the
 * spinner_country_list layout instead of the base adapter's text views. Open drop-down rows show
 * the country name, its country code and its flag. The closed spinner view hides both texts and
 * shows only the flag. Flags are PNG files in the assets flags folder, named after the lower-cased
 * ISO code.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.model.CountryCodeModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountryListAdapter extends ArrayAdapter<CountryCodeModel> {

    /**
     * The same list given to the super constructor; positions from the spinner index both.
     */
    ArrayList<CountryCodeModel> objs;
    Context mContext;

    public CountryListAdapter(Context context, int textViewResourceId, ArrayList<CountryCodeModel> objects) {
        super(context, textViewResourceId, objects);
        this.objs = objects;
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomDropDownView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * A new view is inflated on every call; convertView is not reused.
     */
    public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
        String countryCode = objs.get(position).getCountryIsoCode();
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = mInflater.inflate(R.layout.spinner_country_list, parent, false);

        TextView country_label = mySpinner.findViewById(R.id.flagCountry);
        country_label.setText(objs.get(position).getCountryName());
        TextView countrycode_label = (TextView) mySpinner.findViewById(R.id.spinnercountrycode);
        countrycode_label.setText(objs.get(position).getCountryCode());

        ImageView flagImg = mySpinner.findViewById(R.id.flagIcon);
        // An empty ISO code skips the asset lookup and leaves the layout's default image.
        if (!countryCode.equalsIgnoreCase("")) {
            try {
                // Example: ISO code "FR" opens flags/fr.png; a missing file throws IOException,
                // which is logged, and the flag stays as inflated.
                InputStream inputStream = mContext.getAssets().open("flags/" + countryCode.toLowerCase() + ".png");
                Drawable flag = Drawable.createFromStream(inputStream, null);
                flagImg.setImageDrawable(flag);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return mySpinner;
    }

    /**
     * Closed-state view: both text views end up GONE, so only the flag icon is visible.
     */
    public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
        // The font is loaded on every call and applied to both texts, even though they end up
        // hidden.
        Typeface font = ResourcesCompat.getFont(mContext, R.font.sfpro_regular);
        String countryCode = objs.get(pos).getCountryIsoCode();
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = mInflater.inflate(R.layout.spinner_country_list, prnt, false);
        TextView main_text = mySpinner.findViewById(R.id.flagCountry);
        main_text.setTypeface(font);
        main_text.setText(objs.get(pos).getCountryName());
        main_text.setVisibility(View.GONE);
        TextView chooseCountry_text = (TextView) mySpinner.findViewById(R.id.spinnercountrycode);
        chooseCountry_text.setTypeface(font);
        main_text.setText(objs.get(pos).getCountryIsoCode());
        chooseCountry_text.setVisibility(View.GONE);
        main_text.setVisibility(View.GONE);
        ImageView left_icon = mySpinner.findViewById(R.id.flagIcon);

        if (!countryCode.equalsIgnoreCase("")) {
            try {
                InputStream inputStream = mContext.getAssets().open("flags/" + countryCode.toLowerCase() + ".png");
                Drawable flag = Drawable.createFromStream(inputStream, null);
                left_icon.setImageDrawable(flag);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return mySpinner;
    }
}
