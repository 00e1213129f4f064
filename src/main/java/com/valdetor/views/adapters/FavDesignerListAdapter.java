/*
 * Drives a RecyclerView in which the user picks designers and sends them to favourites as one
 * batch. getItemViewType maps each position to a header, row or footer type, and
 * onCreateViewHolder inflates the layout for that type. A row's heart toggles the model's
 * isSelected flag and adds or removes its name in selectedDesigners, then notifyDataSetChanged
 * rebinds every holder so the icons and the footer follow the selection. The footer joins the
 * chosen names and sends them with "add" to whichever of two presenter types was supplied.
 * isFromFav only switches the header and footer texts.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.FavoriteDesignerModule;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.FavoriteSectionPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.ProductListPresenter;
import com.valdetor.views.viewholders.FavDesignerFooterRecycleViewHolder;
import com.valdetor.views.viewholders.FavDesignerHeaderRecycleViewHolder;
import com.valdetor.views.viewholders.FavDesignerListRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter with a header at position 0, a footer at position productList.size() + 1, and
 * designer rows between them. Tapping hearts collects names, and the footer sends them as one
 * favourites request.
 */
public class FavDesignerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<FavoriteDesignerModule> productList;
    private Context context;
    private Presenter presenter;
    /**
     * Names in tap order, shared by every row listener and the footer; it outlives rebinding,
     * while each model's isSelected flag tracks membership.
     */
    private List<String> selectedDesigners = new ArrayList<>();
    private boolean isFromFav;


    public FavDesignerListAdapter(Context context, List<FavoriteDesignerModule> productList, Presenter presenter, boolean isFromFav){
        this.context=context;
        this.presenter=presenter;
        this.productList= productList;
        this.isFromFav=isFromFav;
    }
    @Override
    public int getItemCount() {
        // Extra slots for the header and the footer. With 3 items: position 0 is the header, 1–3
        // are rows bound from productList.get(position - 1), and 4 is the footer.
        return productList.size()+2;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only the most recently bound holder is kept in the public field; each bind overwrites
        // it.
        this.viewHolder = viewHolder;

        if (viewHolder instanceof FavDesignerHeaderRecycleViewHolder) {
            setStylingHeader((FavDesignerHeaderRecycleViewHolder)viewHolder);
        }

        // Row positions run from 1 to size, so subtracting 1 gives the list index; the guard stops
        // the footer slot from reaching the list.
        if (viewHolder instanceof FavDesignerListRecycleViewHolder ) {
            if (position <= productList.size()) {
                setUpDesignertListItem((FavDesignerListRecycleViewHolder) viewHolder, position - 1, productList);
            }
        }


        if (viewHolder instanceof FavDesignerFooterRecycleViewHolder ) {
            saveSelectedDesigner((FavDesignerFooterRecycleViewHolder)viewHolder);
        }
    }

    private void setStylingHeader(FavDesignerHeaderRecycleViewHolder viewHolder) {

        // isFromFav shows the second header text and hides the first; otherwise the reverse.
        if (isFromFav) {
            viewHolder.favHeaderTxt2.setVisibility(View.VISIBLE);
            viewHolder.favHeaderTxt1.setVisibility(View.GONE);

        } else {
            viewHolder.favHeaderTxt2.setVisibility(View.GONE);
            viewHolder.favHeaderTxt1.setVisibility(View.VISIBLE);

        }
    }

    private void saveSelectedDesigner(FavDesignerFooterRecycleViewHolder viewHolder) {


        if (isFromFav) {
            // The footer label is chosen on every bind, so it follows isFromFav even on recycled
            // holders.
            viewHolder.message.setText(context.getResources().getString(R.string.btn_remove_designers));
        } else {
            viewHolder.message.setText(context.getResources().getString(R.string.btn_add_designers));
        }

        // An empty selection dims the footer to half opacity; every heart tap calls
        // notifyDataSetChanged, so the footer is rebound and its opacity updated right away.
        if (selectedDesigners!=null && selectedDesigners.isEmpty()) {
            viewHolder.linearLayout.setClickable(false);
            viewHolder.linearLayout.setAlpha(0.5f);
        } else {
            viewHolder.linearLayout.setClickable(true);
            viewHolder.linearLayout.setAlpha(1.0f);
        }
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String multiCodes="";
                // The emptiness check is repeated inside the listener, so a tap with nothing
                // selected sends no request.
                if(selectedDesigners!=null && !selectedDesigners.isEmpty()) {

                    for (String code : selectedDesigners) {
                        // Example: selections "A" then "B" give the txt_bcode_equle string, "A",
                        // that string again, then "B", in tap order.
                        multiCodes = multiCodes.concat(context.getString(R.string.txt_bcode_equle)).concat(code);
                    }
                    // Presenters of any other type receive nothing, and the selection is left as
                    // it was.
                    if(presenter instanceof ProductListPresenter){
                        ((ProductListPresenter) presenter).addToFav(Utilities.getDeviceId(context), multiCodes, "add");
                    }else if(presenter instanceof FavoriteSectionPresenter){
                        ((FavoriteSectionPresenter) presenter).addToFav(Utilities.getDeviceId(context), multiCodes, "add");
                    }
                }

            }
        });

    }

    private void setUpDesignertListItem(final FavDesignerListRecycleViewHolder holder, final int position, List<FavoriteDesignerModule> productList){


        final FavoriteDesignerModule favDesigner=productList.get(position);
        setFavIcon(holder, favDesigner);
        if(!TextUtils.isEmpty(favDesigner.getDesignerName())) {
            holder.designerName.setText(favDesigner.getDesignerName());
        } else {
            holder.designerName.setText("");
        }
        holder.favImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The icon is set here from the flag before it is toggled; the icon that finally
                // shows comes from the rebind that notifyDataSetChanged starts.
                setFavIcon(holder, favDesigner);

                if(favDesigner.isSelected){
                    favDesigner.setSelected(false);
                    // Removal is by name, so if two designers share a name only the first matching
                    // entry leaves the list.
                    selectedDesigners.remove(favDesigner.getDesignerName());
                }else{
                    favDesigner.setSelected(true);
                    selectedDesigners.add(favDesigner.getDesignerName());
                }
                notifyDataSetChanged();

            }
        });

    }



    private void setFavIcon( FavDesignerListRecycleViewHolder holder,FavoriteDesignerModule favDesigner){

        // A selected designer shows filled_likeicon; any other shows the womens active drawable.
        if(favDesigner.isSelected){
            holder.favImage.setImageResource(R.drawable.filled_likeicon);
        }else {
            holder.favImage.setImageResource(R.drawable.ic_like_favicon_womens_active);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // getItemViewType only returns 0, 1 or 2; any other value throws at once rather than
        // returning a null holder.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_of_fav_designer, parent, false);
            holder = new FavDesignerListRecycleViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fav_select_designer_header, parent, false);
            holder = new FavDesignerHeaderRecycleViewHolder(v);
        }else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fav_designer_footer, parent, false);
            holder = new FavDesignerFooterRecycleViewHolder(v);
        }
        else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, then the footer, so with an empty list position 0 is a header
        // and 1 the footer.
        return (isPositionHeader(position))? 0: (isPositionFooter(position))? 2:1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Example: with 3 designers the footer sits at position 4, the last slot counted by
     * getItemCount.
     */
    private boolean isPositionFooter(int position) {
        return position == productList.size() + 1;
    }
    public  RecyclerView.ViewHolder viewHolder;
}
