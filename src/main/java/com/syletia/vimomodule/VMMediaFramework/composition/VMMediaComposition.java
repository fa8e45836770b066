package com.syletia.vimomodule.VMMediaFramework.composition;

import android.graphics.Bitmap;

import com.alrivia.videointro.videoeditor.intromaker.utils.caches.LRUCache;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Media items placed on typed tracks, one play unit per track. Items are added between
 * beginUpdate and commitUpdate; the assign policy places them on tracks at commit, and items no
 * track takes stay unassigned. updateVideoToTime and updateAudioToTime decode the units to a time
 * and hand the result to the DataDelegate on the caller's thread. Video and audio may be updated
 * from two threads at once: each type only touches its own tracks and units.
 */
public class VMMediaComposition
{
    public interface InitDelegate
    {
        VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition composition);
        void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition composition, VMSurfaceTexture surfaceTexture);
    }

    public interface DataDelegate
    {
        /** units are in draw order: index 0 is the bottom layer. */
        void VMMediaComposition_onReadyVideoFrame(VMMediaComposition composition, CMTime time, List<VMVideoPlayUnit> units);
        void VMMediaComposition_onReadyAudioData(VMMediaComposition composition, CMTime time, VMAudioPlayUnit unit, ByteBuffer buffer, long startTimeUs);
    }

    /** Places items (sorted by display start) on tracks; whatever no track takes is returned. */
    public interface AssignPolicy
    {
        List<VMMediaItem> assign(List<VMMediaTrack> tracks, List<VMMediaItem> items);
    }

    /** Each item goes to the first track of its type that accepts it. */
    public static class AssignPolicyFirstAvailable implements AssignPolicy
    {
        public AssignPolicyFirstAvailable() {}

        @Override
        public List<VMMediaItem> assign(List<VMMediaTrack> tracks, List<VMMediaItem> items)
        {
            List<VMMediaItem> unassigned = new ArrayList<>();
            for(VMMediaItem item : items)
            {
                boolean placed = false;
                for(VMMediaTrack track : tracks)
                {
                    if(track.addMediaItem(item))
                    {
                        placed = true;
                        break;
                    }
                }
                if(!placed)
                    unassigned.add(item);
            }
            return unassigned;
        }
    }

    /**
     * Consecutive items of a type go to its tracks in turn, so the next clip's decoder can get
     * ready while the current one plays and overlapping clips land on different tracks. When the
     * turn's track refuses an item, the following tracks are tried.
     */
    public static class AssignPolicyAlternating implements AssignPolicy
    {
        public AssignPolicyAlternating() {}

        @Override
        public List<VMMediaItem> assign(List<VMMediaTrack> tracks, List<VMMediaItem> items)
        {
            List<VMMediaItem> unassigned = new ArrayList<>();
            Map<VMMediaItem.TypeDef, Integer> turns = new HashMap<>();
            for(VMMediaItem item : items)
            {
                List<VMMediaTrack> typed = new ArrayList<>();
                for(VMMediaTrack track : tracks)
                    if(track.getType() == item.getType())
                        typed.add(track);

                int turn = turns.containsKey(item.getType()) ? turns.get(item.getType()) : 0;
                boolean placed = false;
                for(int i = 0; i < typed.size() && !placed; i++)
                {
                    int index = (turn + i) % typed.size();
                    if(typed.get(index).addMediaItem(item))
                    {
                        placed = true;
                        turns.put(item.getType(), index + 1);
                    }
                }
                if(!placed)
                    unassigned.add(item);
            }
            return unassigned;
        }
    }

    private static final int IMAGE_CACHE_SIZE = 4;

    private InitDelegate mInitDelegate;
    private DataDelegate mDataDelegate;
    private AssignPolicy mAssignPolicy = new AssignPolicyAlternating();
    private LRUCache<UUID, Bitmap> mImageCache = new LRUCache<>(IMAGE_CACHE_SIZE);

    private final List<VMMediaTrack> mTracks = new ArrayList<>();
    private final Map<VMMediaTrack, VMPlayUnit> mUnits = new HashMap<>();
    private final List<VMMediaItem> mItems = new ArrayList<>();
    private List<VMMediaItem> mUnassignedItems = new ArrayList<>();
    /** Audio items whose data was fully delivered since the last seek. */
    private final Set<VMMediaItem> mFinishedAudioItems = Collections.synchronizedSet(new HashSet<>());
    private CMTime mTotalDuration = CMTime.kCMTimeZero();

    public VMMediaComposition(InitDelegate initDelegate)
    {
        mInitDelegate = initDelegate;
    }

    public void setDataDelegate(DataDelegate dataDelegate)
    {
        mDataDelegate = dataDelegate;
    }

    public void setAssignPolicy(AssignPolicy assignPolicy)
    {
        mAssignPolicy = assignPolicy;
    }

    /** With the cache, image items keep their decoded bitmaps across reassignments. */
    public void useImageCache(boolean use)
    {
        mImageCache = use ? new LRUCache<>(IMAGE_CACHE_SIZE) : null;
    }

    public synchronized VMMediaTrack addMediaTrack(VMMediaItem.TypeDef type, String tag)
    {
        VMMediaTrack track = new VMMediaTrack(type, tag);
        mTracks.add(track);
        return track;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Items

    public void beginUpdate()
    {
    }

    /** Places every item on the tracks again and drops unit state of items that moved or left. */
    public synchronized void commitUpdate()
    {
        for(VMMediaTrack track : mTracks)
            track.clear();

        List<VMMediaItem> sorted = new ArrayList<>(mItems);
        Collections.sort(sorted, VMMediaItem.ItemComparator);
        mUnassignedItems = mAssignPolicy.assign(mTracks, sorted);

        mTotalDuration = CMTime.kCMTimeZero();
        for(VMMediaTrack track : mTracks)
            mTotalDuration = CMTime.Max(mTotalDuration, track.computeDuration());

        for(Map.Entry<VMMediaTrack, VMPlayUnit> entry : mUnits.entrySet())
        {
            VMPlayUnit unit = entry.getValue();
            synchronized(unit)
            {
                if(unit.getMediaItem() != null && !entry.getKey().containsMediaItem(unit.getMediaItem()))
                    unit.reset();
            }
        }
    }

    public synchronized boolean addMediaItem(VMMediaItem item)
    {
        if(item == null || mItems.contains(item))
            return false;
        mItems.add(item);
        return true;
    }

    public synchronized void addMediaItemList(List<VMMediaItem> items)
    {
        for(VMMediaItem item : items)
            addMediaItem(item);
    }

    public synchronized boolean removeMediaItem(VMMediaItem item)
    {
        mFinishedAudioItems.remove(item);
        return mItems.remove(item);
    }

    public synchronized List<VMMediaItem> getMediaItemList(VMMediaItem.TypeDef type)
    {
        List<VMMediaItem> list = new ArrayList<>();
        for(VMMediaItem item : mItems)
            if(item.getType() == type)
                list.add(item);
        return list;
    }

    public synchronized List<VMMediaItem> getAssignedMediaItems(VMMediaItem.TypeDef type)
    {
        List<VMMediaItem> list = new ArrayList<>();
        for(VMMediaTrack track : mTracks)
            if(track.getType() == type)
                list.addAll(track.getMediaItemList());
        return list;
    }

    public synchronized List<VMMediaItem> getUnassignedMediaItems(VMMediaItem.TypeDef type)
    {
        List<VMMediaItem> list = new ArrayList<>();
        for(VMMediaItem item : mUnassignedItems)
            if(item.getType() == type)
                list.add(item);
        return list;
    }

    /** Drops every item and all unit state; tracks stay for the next use. */
    public synchronized void clearItems()
    {
        for(VMPlayUnit unit : mUnits.values())
        {
            synchronized(unit)
            {
                unit.reset();
            }
        }
        for(VMMediaTrack track : mTracks)
            track.clear();
        mItems.clear();
        mUnassignedItems = new ArrayList<>();
        mFinishedAudioItems.clear();
        mTotalDuration = CMTime.kCMTimeZero();
    }

    public synchronized CMTime getTotalDuration()
    {
        return mTotalDuration;
    }

    /** Releases all decoders; units configure again when next used. */
    public synchronized void releaseCodecs()
    {
        for(VMPlayUnit unit : mUnits.values())
        {
            synchronized(unit)
            {
                unit.reset();
            }
        }
    }

    /** Releases the units and hands their textures back. Items stay with their owners. */
    public synchronized void release()
    {
        for(VMPlayUnit unit : mUnits.values())
        {
            synchronized(unit)
            {
                VMSurfaceTexture texture = (unit instanceof VMVideoPlayUnit) ? ((VMVideoPlayUnit)unit).getSurfaceTexture() : null;
                unit.release();
                if(texture != null && mInitDelegate != null)
                    mInitDelegate.VMMediaComposition_releaseSurfaceTexture(this, texture);
            }
        }
        mUnits.clear();
        for(VMMediaTrack track : mTracks)
            track.clear();
        mItems.clear();
        mUnassignedItems = new ArrayList<>();
    }

    /** Reloads dynamic contents (images) of the units that hold an item. */
    public synchronized void reloadDynamicContents()
    {
        for(VMPlayUnit unit : mUnits.values())
        {
            synchronized(unit)
            {
                if(unit.getMediaItem() != null)
                    unit.reloadDynamicContents();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Driving

    /**
     * Decodes the video units to time and reports the ones showing it. With notify false the
     * frame is prepared without the callback; seek has no extra effect on video, whose units seek
     * by themselves when the time jumps.
     */
    public void updateVideoToTime(CMTime time, boolean notify, boolean seek)
    {
        List<VMVideoPlayUnit> active = new ArrayList<>();
        for(VMMediaTrack track : tracksOf(VMMediaItem.TypeDef.VIDEO_ITEM))
        {
            VMVideoPlayUnit unit = (VMVideoPlayUnit)unitFor(track);
            VMMediaItem item;
            synchronized(this)
            {
                item = track.mediaItemAfter(time);
            }
            if(item == null)
                continue;

            // The composition lock is never taken while a unit's is held.
            synchronized(unit)
            {

                if(unit.getMediaItem() != item && !assign(unit, item))
                    continue;

                if(item.getDisplayTimeRange().containsTime(time))
                {
                    unit.seekToTime(time);
                    active.add(unit);
                }
                else
                {
                    unit.makeReady();
                }
            }
        }

        // The clip that started later is the incoming one of a transition and lies below.
        Collections.sort(active, (a, b) -> VMMediaItem.ItemComparator.compare(b.getMediaItem(), a.getMediaItem()));

        if(notify && mDataDelegate != null)
            mDataDelegate.VMMediaComposition_onReadyVideoFrame(this, time, active);
    }

    /**
     * Decodes every audio item that has started by time up to time and hands its PCM to the
     * DataDelegate. With seek, the units are first placed at time: items that ended before it
     * count as done, and the item playing at time starts there. Returns the units that finished
     * an item in this call.
     */
    public List<VMAudioPlayUnit> updateAudioToTime(CMTime time, boolean notify, boolean seek)
    {
        List<VMAudioPlayUnit> finished = new ArrayList<>();
        if(seek)
            mFinishedAudioItems.clear();

        for(VMMediaTrack track : tracksOf(VMMediaItem.TypeDef.AUDIO_ITEM))
        {
            VMAudioPlayUnit unit = (VMAudioPlayUnit)unitFor(track);
            List<VMMediaItem> items;
            synchronized(this)
            {
                items = new ArrayList<>(track.getMediaItemList());
            }

            synchronized(unit)
            {
                for(VMMediaItem item : items)
                {
                    if(CMTime.Compare(item.getDisplayTimeRange().start, time) > 0)
                        break;
                    if(mFinishedAudioItems.contains(item))
                        continue;

                    if(seek && CMTime.Compare(item.getDisplayTimeRange().getEnd(), time) <= 0)
                    {
                        mFinishedAudioItems.add(item);
                        continue;
                    }

                    if(unit.getMediaItem() != item && !assign(unit, item))
                    {
                        mFinishedAudioItems.add(item);
                        continue;
                    }
                    if(seek)
                        unit.seekToTime(time);

                    unit.bufferToTime(time, (u, data, timeStamp) -> {
                        if(notify && mDataDelegate != null)
                            mDataDelegate.VMMediaComposition_onReadyAudioData(this, time, u, data, timeStamp);
                    });

                    if(unit.isFinished() || CMTime.Compare(item.getDisplayTimeRange().getEnd(), time) <= 0)
                    {
                        mFinishedAudioItems.add(item);
                        finished.add(unit);
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        return finished;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private synchronized List<VMMediaTrack> tracksOf(VMMediaItem.TypeDef type)
    {
        List<VMMediaTrack> list = new ArrayList<>();
        for(VMMediaTrack track : mTracks)
            if(track.getType() == type)
                list.add(track);
        return list;
    }

    private synchronized VMPlayUnit unitFor(VMMediaTrack track)
    {
        VMPlayUnit unit = mUnits.get(track);
        if(unit == null)
        {
            if(track.getType() == VMMediaItem.TypeDef.VIDEO_ITEM)
            {
                VMVideoPlayUnit videoUnit = new VMVideoPlayUnit();
                if(mInitDelegate != null)
                    videoUnit.setSurfaceTexture(mInitDelegate.VMMediaComposition_requestSurfaceTexture(this));
                videoUnit.setImageCache(mImageCache);
                unit = videoUnit;
            }
            else
            {
                unit = new VMAudioPlayUnit();
            }
            unit.setTag(track.getTag());
            mUnits.put(track, unit);
        }
        return unit;
    }

    /** Puts item on unit and starts its decoder; the unit is positioned at the item's start. */
    private boolean assign(VMPlayUnit unit, VMMediaItem item)
    {
        unit.reset();
        item.prepareExtractor();
        unit.setMediaItem(item);
        return unit.configure();
    }

    public void debugString(StringBuilder sb, int indent)
    {
        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("<MediaComposition duration=").append(getTotalDuration().getSeconds()).append(">\n");
        for(VMMediaTrack track : tracksOf(VMMediaItem.TypeDef.VIDEO_ITEM))
            debugTrack(sb, indent + 1, track);
        for(VMMediaTrack track : tracksOf(VMMediaItem.TypeDef.AUDIO_ITEM))
            debugTrack(sb, indent + 1, track);
        for(int i = 0; i < indent; i++) sb.append("\t");
        sb.append("</MediaComposition>\n");
    }

    private synchronized void debugTrack(StringBuilder sb, int indent, VMMediaTrack track)
    {
        track.debugString(sb, indent);
        VMPlayUnit unit = mUnits.get(track);
        if(unit != null)
            unit.debugString(sb, indent + 1);
    }
}
