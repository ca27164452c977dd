/*
 * Turns a list of database models into card rows, each showing name, description, a formatted
 * time, shared and favorite icons, and a preview that a RecentInfoBindTaskDb loads on every full
 * bind. Card and preview clicks go to a DbRecyclerViewCallBack. The favorite star flips the
 * model's flag and icon locally and reports the new value. A card click also stores that row's
 * preview views, id and position in adapter fields, so that updateFavView can later set that
 * item's favorite flag and restart its preview. update replaces the list contents through a
 * DiffUtil pass with DbModelDiffUtil.
 */
package com.zoho.reports.phone.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.reportsMainLanding.RecentInfoBindTaskDb;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.HashMap;
import java.util.List;

public class DatabaseGridRecyclerView extends RecyclerView.Adapter<DatabaseGridRecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so update also changes the list the caller
     * passed in.
     */
    private List<DatabaseViewModel> databaseList;
    private Context context;
    /**
     * Holds only the most recently started preview task; each bind or rerun overwrites it.
     */
    private RecentInfoBindTaskDb recentViewedBindTask;
    private DbRecyclerViewCallBack callback;
    int dbType;
    /**
     * -1 means no card has been clicked yet, and updateFavView then does nothing.
     */
    int clickedPosition = -1;
    private String databaseId;
    /**
     * Used as a String.format pattern whose only argument is the date text from epocToDate.
     */
    private String timePrefix = "";

    /**
     * These three views are null until the first card click; after that they point at the views of
     * the last clicked row.
     */
    private ImageView imageView;
    private VTextView textView;
    private RelativeLayout relativeLayout;

    public DatabaseGridRecyclerView(List<DatabaseViewModel> databaseList, int dbType, DbRecyclerViewCallBack callback, Context context) {
        this.databaseList = databaseList;
        this.callback = callback;
        this.context = context;
        this.dbType = dbType;
        setTimePrefix(dbType);
    }

    /**
     * dbType 2 selects the created-on label and every other value selects the last-modified label.
     * The date filled in is always the created time, whichever label is chosen.
     */
    private String setTimePrefix(int dbType) {
        switch (dbType) {
            case 2:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.workspace_createdOn);
                break;
            default:
                timePrefix = AppGlobal.appGlobalInstance.getString(R.string.sortyBy_lastModified);
        }
        return timePrefix;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_cardview,parent,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // position is the position at bind time. The listeners below re-read getAdapterPosition
        // when clicked, because rows can move after binding.
        final DatabaseViewModel database = databaseList.get(position);
        holder.imageViewEmptyState.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eptyworkspace));
        holder.dbNameVt.setText(database.getName());
        holder.dbNameVt.setTypeface(Constants.robotoMedium);
        AppUtil appUtil = AppUtil.instance;
        holder.dbModifiedTimeVt.setText(appUtil.correctedDbViewDescription(database.getDescription()));
        holder.dbModifiedTimeVt.setTypeface(Constants.robotoRegular);
        // The epoch value from getCreatedTime goes through epocToDate, and that text fills the
        // placeholder in the prefix chosen in the constructor.
        holder.time.setText(String.format(timePrefix, appUtil.epocToDate(database.getCreatedTime())));
        holder.time.setTypeface(Constants.robotoRegular);
        // White-label builds hide the shared icon, even for shared items.
        if(database.isShared() && !WhiteLabelConstants.isWhiteLabel){
            holder.sharedIv.setVisibility(View.VISIBLE);
        }
        else{
            holder.sharedIv.setVisibility(View.GONE);
        }
        // isFav is an int where 1 means favorite; any other value shows the unfavorite icon.
        holder.favstarIv.setImageResource(database.isFav()==1?R.drawable.ic_favorited:R.drawable.ic_unfavorite);
        // Saves this holder's views and the database id before recording the position, for use by
        // updateFavView. The position is the row's current adapter position.
        holder.dbCardCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder has no current adapter position, for example while
                // it is being removed, so the click is ignored.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                relativeLayout = holder.relativeLayout;
                imageView = holder.recentImageView;
                textView = holder.noPreviewTv;
                databaseId= database.getId();
                callback.onDbCardClick(database,currentPosition);
                // This is set after the callback, so during onDbCardClick the field still holds
                // the previous click's position.
                clickedPosition = currentPosition;
            }
        });
        // Both branches start the same task. When the recycled preview image carries a HashMap
        // tag, the branch first copies the recent view id, name and description from that tag into
        // the model, replacing the model's description.
        if(holder.recentImageView.getTag() != null)
        {
            HashMap hashMap=(HashMap)holder.recentImageView.getTag();
            database.setRecentViewId((String)hashMap.get("PreviewTagKey_RecentViewId"));
            database.setRecentViewName((String)hashMap.get("PreviewTagKey_RecentViewName"));
            database.setDescription((String)hashMap.get("PreviewTagKey_RecentViewDesc"));
            recentViewedBindTask = new RecentInfoBindTaskDb(holder.relativeLayout,holder.recentImageView, holder.noPreviewTv, database.getId(),position, 1, context);
            recentViewedBindTask.execute();
        }else{
            recentViewedBindTask = new RecentInfoBindTaskDb(holder.relativeLayout,holder.recentImageView, holder.noPreviewTv, database.getId(),position, 1, context);
            recentViewedBindTask.execute();
        }

        // A preview tap also goes to onDbCardClick. Unlike a card tap, it does not store the views
        // or clickedPosition, so a later updateFavView still targets the last card tap.
        holder.recentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                callback.onDbCardClick(database, currentPosition);
            }
        });
        holder.favStarLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The icon is changed first, then the callback gets the new value (0 when it is
                // currently 1, else 1), and only then is the model updated. So the callback still
                // sees the old flag on the model. There is no notify call, so the row is not
                // rebound.
                if(database.isFav()==1)
                {
                    holder.favstarIv.setImageResource(R.drawable.ic_unfavorite);
                    callback.onFavStarClick(database.getId(), 0, currentPosition);
                    database.setIsFav(0);
                }else{
                    holder.favstarIv.setImageResource(R.drawable.ic_favorited);
                    callback.onFavStarClick(database.getId(), 1, currentPosition);
                    database.setIsFav(1);
                }
            }
        });

    }


    /**
     * Empty payloads fall back to a full bind. Any payload only restarts the preview task, posted
     * to start 300 ms later so the calling thread is not blocked.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // The item is read before the payload check, so the position must be valid even on the
        // full-bind path.
        final DatabaseViewModel databaseViewModel = databaseList.get(position);
        if (payloads.isEmpty()) {
            // The Adapter's default three-argument bind delegates to the two-argument
            // onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.recentImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable uses the position from bind time, even if the row has moved
                    // during the 300 ms delay.
                    recentViewedBindTask = new RecentInfoBindTaskDb(holder.relativeLayout,holder.recentImageView, holder.noPreviewTv, databaseViewModel.getId(),position, 1, context);
                    recentViewedBindTask.execute();
                }
            }, 300);
        }
    }

    /**
     * The diff must be computed before clearing, because DbModelDiffUtil holds this same list
     * object. Clearing first would make the old side empty.
     */
    public void update(List<DatabaseViewModel> newList) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DbModelDiffUtil(databaseList, newList));
        databaseList.clear();
        databaseList.addAll(newList);
        // Updates are dispatched only after the list holds the new items, so any rebinds they
        // trigger read the new data.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Applies to the item of the last card click. After notifying, it posts a rerun of the preview
     * task on the views saved at that click, to start 300 ms later without blocking the calling
     * thread.
     */
    public void updateFavView(int isFav) {
        if (clickedPosition != -1) {
            // notifyItemChanged makes the row rebind, so its star icon shows the new flag.
            databaseList.get(clickedPosition).setIsFav(isFav);
            notifyItemChanged(clickedPosition);
            // imageView is not null here: it is assigned in the same click that sets
            // clickedPosition.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the runnable runs. A card click during the 300 ms
                    // delay therefore changes which row's preview is restarted.
                    recentViewedBindTask = new RecentInfoBindTaskDb(relativeLayout, imageView, textView, databaseId, clickedPosition, 1, context);
                    recentViewedBindTask.execute();
                }
            }, 300);
        }
    }

    @Override
    public int getItemCount() {
        return databaseList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Starts as NO_POSITION; the adapter's listeners read getAdapterPosition instead of this
         * field.
         */
        public int position = RecyclerView.NO_POSITION;
        public VTextView dbNameVt;
        public VTextView dbModifiedTimeVt;
        public RelativeLayout dbCardCv;
        public ImageView recentImageView;
        public LinearLayout favStarLl;
        public ImageView favstarIv;
        private ImageView sharedIv;
        private VTextView noPreviewTv;
        private RelativeLayout imageContainer;
        private VTextView time;
        private RelativeLayout relativeLayout;
        private ImageView imageViewEmptyState;


        /**
         * The views are looked up once per holder and reused on every rebind of that holder. Each
         * id must exist in recycler_cardview or later binds will fail on a null view.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dbNameVt = itemView.findViewById(R.id.Vt_view_name);
            dbModifiedTimeVt = itemView.findViewById(R.id.Vt_view_last_modified);
            dbCardCv = itemView.findViewById(R.id.Rl_view_info);
            recentImageView = itemView.findViewById(R.id.Iv_preview_image);
            favStarLl = itemView.findViewById(R.id.Ll_fav_star_layout);
            favstarIv = itemView.findViewById(R.id.Iv_fav_star);
            sharedIv = itemView.findViewById(R.id.Iv_shared);
            noPreviewTv = itemView.findViewById(R.id.Vt_no_preview);
            imageContainer = itemView.findViewById(R.id.Rl_preview_image_layout);
            time = itemView.findViewById(R.id.Vt_time);
            relativeLayout=itemView.findViewById(R.id.empty_state);
            imageViewEmptyState=itemView.findViewById(R.id.empty);
        }
    }

    /**
     * The positions passed are adapter positions at click time. isFavorite is 1 to mark a favorite
     * and 0 to unmark it.
     */
    public interface DbRecyclerViewCallBack {
        void onDbCardClick(DatabaseViewModel database, int position);
        void onRecentViewClick(DatabaseViewModel database, int position);
        void onFavStarClick(String databaseId, int isFavorite, int position);
    }

    public interface RecentViewTaskCallback{
        void attachObject(String recentViewId,String recentViewName,String recentViewDesc);
    }

}
