/*
 * Binds a list of designer models into ListView rows, each drawn either as a section heading or as
 * a designer name with a heart icon. getView inflates a row or reuses one, caching its child views
 * in a ViewHolder tag. setDesignerItems then picks the heading or the name layout for the model at
 * that position. Tapping a name hands the model's category item to the designer list presenter.
 * Tapping the heart builds a "bcode=" string from the URL-encoded name and passes it, with an
 * "add" or "remove" action, to the top designer section presenter.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetor.data.model.DesignerAdapterModel;
import com.valdetor.domain.R;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.presenters.DesignerListPresenter;
import com.valdetor.presenters.TopDesignerSectionPresenter;

import java.net.URLEncoder;
import java.util.List;

public class DesignerAdapter extends BaseAdapter {

    private Context context;
    private List<DesignerAdapterModel> designerList;
    private DesignerListPresenter designerListPresenter;
    /**
     * Presenter that receives heart taps as favourite add or remove requests; it is not used for
     * name taps.
     */
    private TopDesignerSectionPresenter topDesignerSectionsFragment;
    /**
     * When either tab flag is true, header models are no longer drawn as headings and fall through
     * to the ordinary name-row branch.
     */
    private boolean isFromTabTopTwentyDesigner;
    private boolean isFromTabBrandsWeLove;

    public DesignerAdapter(Context context, List<DesignerAdapterModel> designerList, DesignerListPresenter designerListPresenter,
                           boolean isFromTabTopTwentyDesigner, boolean isFromTabBrandsWeLove, TopDesignerSectionPresenter topDesignerSectionsFragment) {
        this.context = context;
        this.designerList = designerList;
        this.designerListPresenter = designerListPresenter;
        this.isFromTabTopTwentyDesigner = isFromTabTopTwentyDesigner;
        this.isFromTabBrandsWeLove = isFromTabBrandsWeLove;
        this.topDesignerSectionsFragment = topDesignerSectionsFragment;
    }

    @Override
    public int getCount() {
        // Headings are models inside the list itself, so the row count matches the list size with
        // no extra slots.
        return designerList.size();
    }

    @Override
    public Object getItem(int position) {
        return designerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its child views once and stores them as the tag; a recycled row reads
        // them back, which avoids repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_designer_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.headingLL = (RelativeLayout) convertView.findViewById(R.id.headingLL);
            holder.nameLL = (RelativeLayout) convertView.findViewById(R.id.nameLL);
            holder.headingText = (TextView) convertView.findViewById(R.id.tv_heading);
            holder.favImage = (ImageView) convertView.findViewById(R.id.fav);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped for a position past the end of the list, leaving the reused row as it
        // was.
        if (position < designerList.size()) {
            setDesignerItems(position, holder);
        }
        return convertView;
    }

    private void setDesignerItems(int position, ViewHolder holder) {
        final DesignerAdapterModel designerAdapterModel = designerList.get(position);
        // Example: a header model with isFromTabBrandsWeLove true goes to the else branch, so it
        // is drawn as a name row with the plain heart from the inner else.
        if (designerAdapterModel.isHeader() && !isFromTabBrandsWeLove && !isFromTabTopTwentyDesigner) {
            holder.nameLL.setVisibility(View.GONE);
            holder.headingLL.setVisibility(View.VISIBLE);
            holder.headingText.setVisibility(View.VISIBLE);
            holder.headingText.setText(designerAdapterModel.getHeaderText());
        } else {
            // Designer models that are not headers get the active heart for the stored category:
            // either spelling of mens gives the mens drawable, and every other value, womens
            // included, gives the womens drawable.
            if(designerAdapterModel.isDesigner() && !designerAdapterModel.isHeader()) {
                switch (PreferencesManager.getInstance().getRevolveCategory()) {
                    case Mens:
                    case mens:
                        holder.favImage.setImageResource(R.drawable.rc_like_favicon_mens_active);
                        break;
                    case womens:
                    case Womens:
                        holder.favImage.setImageResource(R.drawable.rc_like_favicon_womens_active);
                        break;
                    default:
                        holder.favImage.setImageResource(R.drawable.rc_like_favicon_womens_active);
                        break;
                }
            }else {
                holder.favImage.setImageResource(R.drawable.rc_like_favicon_womens);
            }
            // Both visibilities are set on every bind because a recycled row may last have shown a
            // heading.
            holder.nameLL.setVisibility(View.VISIBLE);
            holder.headingLL.setVisibility(View.GONE);
            if (designerAdapterModel.getCategoryItem() != null
                    && !TextUtils.isEmpty(designerAdapterModel.getCategoryItem().getMenuItem())) {
                holder.name.setText(designerAdapterModel.getCategoryItem().getMenuItem());
            } else {
                // Blank text clears any name left over from a recycled row.
                holder.name.setText("");
            }
            // Listeners are replaced on every bind and capture this position's final model, so a
            // recycled row never acts on an older item.
            holder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    designerListPresenter.displayProductList(designerAdapterModel.getCategoryItem());
                }
            });

            holder.favImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: a menu item "A & B" becomes "bcode=A+%26+B"; with no category item
                    // or an empty name the string stays "bcode=".
                    String designerString = "bcode=";
                    if (designerAdapterModel.getCategoryItem() != null
                            && !TextUtils.isEmpty(designerAdapterModel.getCategoryItem().getMenuItem())) {
                        designerString = designerString.concat(URLEncoder.encode(designerAdapterModel.getCategoryItem().getMenuItem()));
                    }
                    // A model flagged as designer sends "remove", and any other model sends "add".
                    if(designerAdapterModel.isDesigner()) {
                        topDesignerSectionsFragment.addDesignerToFav(designerString, "remove");
                    }else {
                        topDesignerSectionsFragment.addDesignerToFav(designerString, "add");
                    }
                }
            });
        }
    }

    /**
     * Child views of one row, kept as that row's tag so recycling skips the lookups.
     */
    private static class ViewHolder {
        TextView name, headingText;
        ImageView favImage;
        RelativeLayout headingLL, nameLL;
    }
}
