package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView;
import com.hihonor.camera2.ui.element.selectitemview.SelectInterface;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewFactory;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;

import elementdata.BaseElementData;

/**
 * The items of one page of the custom makeup pager, each a round select item with its icon and
 * title. One item is selected at a time; while the page is not selectable a tap selects nothing.
 * A tap that selects tells the listener the item's position.
 */
public class CustomItemAdapter extends RecyclerView.Adapter<CustomItemAdapter.ItemHolder> {
    private final ViewPagerEventListener eventListener;

    private final Context context;

    private BaseElementData.Item[] items;

    private int selectedPosition = RecyclerView.NO_POSITION;

    private boolean selectable;

    public CustomItemAdapter(BaseElementData.Item[] items, ViewPagerEventListener eventListener, Context context) {
        this.eventListener = eventListener;
        this.context = context;
        setItems(items);
    }

    /**
     * Replaces the items; the selection follows the first selected one.
     */
    public void setItems(BaseElementData.Item[] items) {
        this.items = items == null ? new BaseElementData.Item[0] : items;
        selectedPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].isSelected()) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Selects the item whose value is the element id, as the makeup element of the parent id
     * reports it; an unknown value clears the selection.
     */
    public void updateSelectedItem(int parentId, int elementId) {
        int position = RecyclerView.NO_POSITION;
        for (int i = 0; i < items.length; i++) {
            if (items[i].getValue() == elementId) {
                position = i;
                break;
            }
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Binds every item again, as after the page turned.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbstractSelectItemView view = SelectItemViewFactory.instance()
                .createSelectItemView(SelectItemViewType.TYPE_CIRCLE, context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        BaseElementData.Item item = items[position];
        holder.selectItemView.setImageDrawable(item.getIconId()).setContentDes(item.getTitleId()).setTitle(item.getTitleId());
        if (holder.selectItemView instanceof SelectInterface) {
            ((SelectInterface) holder.selectItemView).setSelectStatus(position == selectedPosition);
        }
        holder.itemView.setOnClickListener(view -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        if (!selectable || position == RecyclerView.NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
        if (eventListener != null) {
            eventListener.onPagerItemClick(position);
        }
    }

    /**
     * The holder of one round select item.
     */
    static final class ItemHolder extends RecyclerView.ViewHolder {
        final AbstractSelectItemView selectItemView;

        ItemHolder(AbstractSelectItemView selectItemView) {
            super(selectItemView);
            this.selectItemView = selectItemView;
        }
    }
}
