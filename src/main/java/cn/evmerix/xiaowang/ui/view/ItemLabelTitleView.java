/*
 * Composite row that inflates a title, an empty-state tip and a wrapping RecyclerView into this
 * RelativeLayout. Callers set the title, call initRecyclerView with a view pool and adapter, then
 * use setHasData to show either the list or the tip. Every child is reached through
 * findCachedViewById, which keeps found views in a map keyed by id so repeated lookups skip the
 * view tree.
 */
package cn.evmerix.xiaowang.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.ui.adapter.FlexBoxAdapter;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemLabelTitleView extends RelativeLayout {

    /**
     * Maps a view id to the view found for it; it is created on the first lookup.
     */
    private HashMap viewCache;

    // Default-argument bridge: bits 2 and 4 of mask select the defaults for attrs and defStyle
    @JvmOverloads
    public ItemLabelTitleView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker)
    {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    /**
     * Mask 6 sets bits 2 and 4, so both attrs and defStyle take their defaults and the null and 0
     * passed here are ignored.
     */
    @JvmOverloads
    public ItemLabelTitleView(@NotNull Context context)
    {
        this(context, null, 0, 6, null);
    }

    /**
     * Mask 4 keeps the given attrs and only defaults defStyle to 0.
     */
    @JvmOverloads
    public ItemLabelTitleView(@NotNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0, 4, null);
    }

    @JvmOverloads
    public ItemLabelTitleView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why findViewById on this finds them.
        View.inflate(getContext(), R.layout.item_label_title, this);
    }

    public final void setTitle(@Nullable String content)
    {
        TextView tv1 = (TextView) findCachedViewById(R.id.tv1);
        // Throws if tv1 is missing from the inflated layout, rather than failing later on a null.
        Intrinsics.checkExpressionValueIsNotNull(tv1, "tv1");
        tv1.setText(content);
    }

    public final void setHasData(boolean hasData)
    {
        // The tip and the list are never visible together: data shows the list, no data shows the
        // tip.
        if (hasData)
        {
            TextView tvTip1 = (TextView) findCachedViewById(R.id.tvTip1);
            Intrinsics.checkExpressionValueIsNotNull(tvTip1, "tvTip1");
            tvTip1.setVisibility(View.GONE);
            RecyclerView recyclerView1 = (RecyclerView) findCachedViewById(R.id.recyclerView1);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recyclerView1");
            recyclerView1.setVisibility(View.VISIBLE);
        } else
        {
            TextView tvTip1 = (TextView) findCachedViewById(R.id.tvTip1);
            Intrinsics.checkExpressionValueIsNotNull(tvTip1, "tvTip1");
            tvTip1.setVisibility(View.VISIBLE);
            RecyclerView recyclerView1 = (RecyclerView) findCachedViewById(R.id.recyclerView1);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recyclerView1");
            recyclerView1.setVisibility(View.GONE);
        }
    }

    public final void initRecyclerView(@NotNull RecyclerView.RecycledViewPool viewPool, @NotNull FlexBoxAdapter adapter)
    {
        Intrinsics.checkParameterIsNotNull(viewPool, "viewPool");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        ((RecyclerView) findCachedViewById(R.id.recyclerView1))
                .setRecycledViewPool(viewPool);
        // Items flow left to right, wrap onto a new row when a row is full, and each row is packed
        // toward its end edge.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);
        RecyclerView recyclerView1 = (RecyclerView) findCachedViewById(R.id.recyclerView1);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recyclerView1");
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1 = (RecyclerView) findCachedViewById(R.id.recyclerView1);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recyclerView1");
        // With nested scrolling off, this list does not pass nested scroll events to a scrolling
        // parent.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView1 = (RecyclerView) findCachedViewById(R.id.recyclerView1);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "recyclerView1");
        recyclerView1.setAdapter(adapter);
    }

    public View findCachedViewById(int i)
    {
        if (this.viewCache == null)
        {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null result is stored as well, but get then returns null again, so a missing id is
        // looked up anew on every call.
        if (view == null)
        {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public void clearFindViewByIdCache()
    {
        // Emptying the map makes the next lookups call findViewById again; with no map yet there
        // is nothing to clear.
        HashMap hashMap = this.viewCache;
        if (hashMap != null)
        {
            hashMap.clear();
        }
    }
}
