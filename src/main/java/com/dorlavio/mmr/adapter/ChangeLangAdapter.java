/*
 * Lists languages in a RecyclerView and marks the one whose code matches selectedlangId with a
 * check icon and accent colour. Each row also shows a flag loaded from the app's assets. Tapping a
 * row forwards the chosen language to the running LanguageActivity, records its code as the new
 * selection, and rebinds every row so the check mark moves. Both list fields start as the same
 * list passed in, and binding and counting read langListFiltered.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.LanguageActivity;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.LanguageCodeModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChangeLangAdapter extends RecyclerView.Adapter<ChangeLangAdapter.MyViewHolder> {

    private Context context;
    private List<LanguageCodeModel> langSearchModels;
    /**
     * Source for binding and count; after construction it is the same list object as
     * langSearchModels.
     */
    private List<LanguageCodeModel> langListFiltered;
    private RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Compared case-insensitively with each row's language code; equalsIgnoreCase is called on it,
     * so it must be non-null.
     */
    private String selectedlangId;

    public ChangeLangAdapter(Context context, List<LanguageCodeModel> changeLangModels, String selectedlangId) {
        this.context = context;
        this.langSearchModels = changeLangModels;
        this.langListFiltered = changeLangModels;
        this.selectedlangId = selectedlangId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_change_language_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final LanguageCodeModel languageCodeModel = langListFiltered.get(position);
        final String langName = languageCodeModel.getLanguageName();

        holder.uiTv_langName.setText(langName);
        // Both branches set the icon and the colour, so a recycled holder never keeps another
        // row's check mark.
        if (selectedlangId.equalsIgnoreCase(languageCodeModel.getLanguageCode())) {
            holder.uiImg_selectedImg.setImageResource(R.drawable.ic_right_click);
            holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            // Resource id 0 clears the image.
            holder.uiImg_selectedImg.setImageResource(0);
            holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorDarkGraytext));
        }

        try {
            // The file name is the icon code in lower case, e.g. code "EN" opens languages/en.png;
            // a missing file throws IOException, which is logged, and the previous image is left
            // in place.
            InputStream inputStream = context.getAssets().open("languages/" + languageCodeModel.getLanguageIconCode().toLowerCase() + ".png");
            Drawable flag = Drawable.createFromStream(inputStream, null);
            holder.uiIv_langIcon.setImageDrawable(flag);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no LanguageActivity instance is available, the tap changes nothing and the
                // selection stays as it was.
                if (LanguageActivity.getInstance() != null) {
                    LanguageActivity.getInstance().languageChanged(languageCodeModel);
                    selectedlangId = languageCodeModel.getLanguageCode();
                    // A full refresh is used because both the old and the new selected rows must
                    // be redrawn.
                    ChangeLangAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return langListFiltered.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView uiTv_langName;
        private ImageView uiIv_langIcon;
        private ImageView uiImg_selectedImg;

        public MyViewHolder(View view) {
            super(view);
            uiTv_langName = view.findViewById(R.id.recycler_changeLangListTv_name);
            uiImg_selectedImg = view.findViewById(R.id.recycler_changeLangListImg_checkBox);
            uiIv_langIcon = view.findViewById(R.id.recycler_changeLangListIv_icon);
        }

    }
}
