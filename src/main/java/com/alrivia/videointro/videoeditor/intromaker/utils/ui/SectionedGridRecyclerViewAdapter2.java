/*
 * Flattens sections into one RecyclerView position list in which each section contributes a header
 * position followed by its items, and shows it in a grid where headers span a full row.
 * getItemCount rebuilds the cached header positions from the subclass's section and item counts.
 * Every later lookup of header, section or item depends on that cache, so it reflects the counts
 * as of the last count query. View types are packed so that header and item types share one int
 * space, and subclasses only see and return values from 0 to 0xFFFF. release removes the span
 * lookup and drops the view.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class SectionedGridRecyclerViewAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * The header marker bit lies above the 16-bit range of subclass values. Example: section type
	 * 3 becomes 0x20003, and masking it with VIEW_TYPE_VALUE_MASK gives back 3.
	 */
	private static final int SECTION_TYPE_PREFIX = 0x00020000;
	private static final int VIEW_TYPE_VALUE_MASK = 0x0000FFFF;
	private static final int MAX_VIEW_TYPE_VALUE = 0x0000FFFF;

	private RecyclerView mRecyclerView;

	private int mNumSections = 0;
	private int[] mNumItemsInSection = null;
	private int mNumOfTotalItems = 0;

	private int[] mSectionHeaderPositions = null;
	private Map<Integer, Integer> mMapPositionToSectionNo = null;

	/**
	 * The RecyclerView must already have a GridLayoutManager, because it is cast and changed here.
	 */
	public SectionedGridRecyclerViewAdapter2(RecyclerView recyclerView)
	{
		mRecyclerView = recyclerView;

		GridLayoutManager layoutManager = (GridLayoutManager)mRecyclerView.getLayoutManager();

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// A header takes the whole row (the span count), while an item takes one cell.
				return (isSectionHeaderPosition(position)) ? layoutManager.getSpanCount() : 1;
			}
		});
	}

	public void release()
	{
		GridLayoutManager layoutManager = (GridLayoutManager)mRecyclerView.getLayoutManager();
		layoutManager.setSpanSizeLookup(null);
		mRecyclerView = null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Item types are not tagged, so they must stay at or below 0xFFFF; a value with the marker
		// bit set would be routed to the section creator.
		if((viewType & SECTION_TYPE_PREFIX) != 0)
		{
			return onCreateSectionViewHolder(parent, viewType & VIEW_TYPE_VALUE_MASK);
		}

		return onCreateItemViewHolder(parent, viewType & VIEW_TYPE_VALUE_MASK);
	}

	public abstract RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, @IntRange(from = 0, to = MAX_VIEW_TYPE_VALUE) int viewType);
	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, @IntRange(from = 0, to = MAX_VIEW_TYPE_VALUE) int viewType);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if(isSectionHeaderPosition(position))
		{
			onBindSectionViewHolder(holder, positionToSectionNo(position));
		}
		else
		{
			// path.first is the section and path.second is the index within that section.
			Pair<Integer, Integer> path = positionToItemPath(position);
			onBindItemViewHolder(holder, path.first, path.second);
		}
	}

	public abstract void onBindSectionViewHolder(RecyclerView.ViewHolder holder, @IntRange(from = 0) int sectionNo);
	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, @IntRange(from = 0) int sectionNo, @IntRange(from = 0) int itemIndex);

	@Override
	public int getItemViewType(int position)
	{
		if(isSectionHeaderPosition(position))
		{
			return (SECTION_TYPE_PREFIX | getSectionType(positionToSectionNo(position)));
		}

		Pair<Integer, Integer> path = positionToItemPath(position);
		return (getItemType(path.first, path.second));
	}

	public int getSectionType(@IntRange(from = 0) int sectionNo)
	{
		return 0;
	}

	public int getItemType(@IntRange(from = 0) int sectionNo, @IntRange(from = 0) int itemIndex)
	{
		return 0;
	}

	/**
	 * Both id hooks default to NO_ID, so stable ids need both overridden.
	 */
	@Override
	public long getItemId(int position)
	{
		if(isSectionHeaderPosition(position))
		{
			return getSectionId(positionToSectionNo(position));
		}

		Pair<Integer, Integer> path = positionToItemPath(position);
		return getItemId(path.first, path.second);
	}

	public long getSectionId(@IntRange(from = 0) int sectionNo)
	{
		return RecyclerView.NO_ID;
	}

	public long getItemId(@IntRange(from = 0) int sectionNo, @IntRange(from = 0) int itemIndex)
	{
		return RecyclerView.NO_ID;
	}

	@Override
	public int getItemCount()
	{
		// The map is rebuilt on every count query, with cost proportional to the number of
		// sections.
		computeSectionMap();
		return mNumSections+mNumOfTotalItems;
	}

	public abstract int numOfSections();
	public abstract int numOfItemsInSection(@IntRange(from = 0) int sectionNo);

	private void computeSectionMap()
	{
		mNumSections = numOfSections();
		mNumItemsInSection = new int[mNumSections];
		mNumOfTotalItems = 0;
		mSectionHeaderPositions = new int[mNumSections];
		mMapPositionToSectionNo = new HashMap<>();

		int startPos = 0;

		// Example: sections with 2, 0 and 3 items put headers at 0, 3 and 4, giving 5 items in
		// total and a count of 8. An empty section still gets a header.
		for(int i = 0; i < mNumSections; i++)
		{
			mNumItemsInSection[i] = numOfItemsInSection(i);
			mNumOfTotalItems += mNumItemsInSection[i];
			mSectionHeaderPositions[i] = startPos;
			mMapPositionToSectionNo.put(startPos, i);
			startPos += (mNumItemsInSection[i]+1);
		}
	}

	private boolean isSectionHeaderPosition(int position)
	{
		return mMapPositionToSectionNo.containsKey(position);
	}

	private int sectionNoToPosition(int sectionNo)
	{
		return mSectionHeaderPositions[sectionNo];
	}

	private int positionToSectionNo(int position)
	{
		// Only valid for header positions. Any other position has no map entry, and unboxing that
		// null throws.
		return mMapPositionToSectionNo.get(position);
	}

	private int itemPathToPosition(int sectionNo, int itemIndex)
	{
		// Inverse of positionToItemPath. Example: with headers at 0, 3 and 4, section 2, item 1
		// maps to 4 + 1 + 1 = 6.
		return (sectionNoToPosition(sectionNo)+itemIndex+1);
	}

	private Pair<Integer, Integer> positionToItemPath(int position)
	{
		// A header maps to item index -1.
		if(isSectionHeaderPosition(position)) return (new Pair<>(positionToSectionNo(position), -1));

		int sn = mNumSections-1;
		int spos = 0;
		int ipos;

		// Scans from the last section down to the first header at or before the position. Example:
		// with headers at 0, 3 and 4, position 6 stops at section 2 (index 1), and position 2
		// stops at section 0 (index 1).
		for(; sn >= 0; sn--)
		{
			spos = mSectionHeaderPositions[sn];

			if(position < spos) continue;
			else break;
		}

		ipos = position-spos-1;
		return (new Pair<>(sn, ipos));
	}
}
