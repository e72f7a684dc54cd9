/*
 * Shows the city list for picking a location, narrows it by a typed query and marks the currently
 * selected city. The constructor keeps the full list and starts the shown list as that same list
 * object. getFilter builds a list of matches and swaps it in as the shown list, then refreshes
 * every row. A tap on a row hands the city to the object returned by MyAppContext.getInstance()
 * when it is an EditProfileActivity or CreateProfileActivity, then finishes the search activity.
 */
package com.dorlavio.mmr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.SearchLocationActivity;
import com.dorlavio.mmr.model.profile.City;
import com.dorlavio.mmr.utils.MyAppContext;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.MyViewHolder> implements Filterable {

    private SearchLocationActivity activity;
    private List<City> cityList;
    /**
     * Rows are bound and counted from this list; each published filter result replaces it.
     */
    private List<City> cityListFiltered;
    /**
     * May be null, in which case no row is marked as selected.
     */
    private String selectedCityId;

    public LocationSearchAdapter(SearchLocationActivity activity, List<City> cityList, String selectedCityId) {
        this.activity = activity;
        this.cityList = cityList;
        this.cityListFiltered = cityList;
        this.selectedCityId = selectedCityId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_location_search_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final City city = cityListFiltered.get(position);
        holder.uiTv_cityName.setText(city.getName());
        // The id comparison ignores case, so a selected id "ab12" marks a city whose id is "AB12".
        if (selectedCityId != null && selectedCityId.equalsIgnoreCase(city.getId())) {
            holder.uiImg_selected.setImageResource(R.drawable.ic_right_click);
            holder.uiTv_cityName.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            // Resource 0 clears the image, so a recycled holder does not keep the check mark of an
            // earlier row.
            holder.uiImg_selected.setImageResource(0);
            holder.uiTv_cityName.setTextColor(activity.getResources().getColor(R.color.colorDarkGraytext));
        }

        // the screen that opened the city list gets the chosen city
        holder.itemView.setOnClickListener(v -> {
            // When the current context object is neither profile activity, the city is dropped but
            // the screen still closes.
            if (MyAppContext.getInstance() instanceof EditProfileActivity) {
                ((EditProfileActivity) MyAppContext.getInstance()).updateLocation(city);
            } else if (MyAppContext.getInstance() instanceof CreateProfileActivity) {
                ((CreateProfileActivity) MyAppContext.getInstance()).updateLocation(city);
            }
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return cityListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Trims and lower-cases the query, so " Pune " becomes "pune" and matches "Pune"
                // or "Punekar"; a null or blank query keeps the full list.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                // With an empty query the full list object itself is published, not a copy.
                List<City> filtered = cityList;
                if (!query.isEmpty()) {
                    filtered = new ArrayList<>();
                    for (City city : cityList) {
                        // A city with a null name never matches a non-empty query.
                        if (city.getName() != null && city.getName().toLowerCase().contains(query)) {
                            filtered.add(city);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the shown list is only swapped where rows are bound.
                cityListFiltered = (List<City>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView uiTv_cityName;
        private ImageView uiImg_selected;

        public MyViewHolder(View view) {
            super(view);
            uiTv_cityName = view.findViewById(R.id.recycler_locationSearchTv_name);
            uiImg_selected = view.findViewById(R.id.recycler_locationSearchImg_selected);
        }
    }
}
