/*
 * Builds the tag record for one magic-moment recording: lenses, zoom spans, scene slices taken
 * from level2 capture results, and best-shot and highlight times taken from level0 results. Every
 * time is made relative to the first video frame, minus accumulated pause time. scanTagInfo
 * handles level2 on the caller's thread, while level0 arrays are copied and posted to a dedicated
 * HandlerThread. That thread caches temporary level0 arrays and expands the final one. onVideoStop
 * blocks on a ConditionVariable until that thread releases it, then stamps the end time. The
 * expected order is init, then lens, scan and zoom calls, then onVideoStop, toJsonString and
 * deInit; shared state is guarded by the instance monitor.
 */
package com.hihonor.camera2.function.magicmomentService;

import android.hardware.camera2.TotalCaptureResult;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.utils.GsonUtils;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.videotag.HighLightMoment;
import com.hihonor.camera2.videotag.LensInformation;
import com.hihonor.camera2.videotag.MagicMoment;
import com.hihonor.camera2.videotag.MotionFragment;
import com.hihonor.camera2.videotag.MovieTag;
import com.hihonor.camera2.videotag.ScensSlices;
import com.hihonor.camera2.videotag.Zoom;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import camerakeys.CaptureResultKeys2;

/**
 * magic moment tag manager
 */
public class MagicMomentTagManager {
    /**
     * Used as a lens start time that is not yet known, which setFirstVideoFrame later fills in;
     * level0 element 0 equal to this value signals a hot escape.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Delay in milliseconds of the timeout message that onVideoStop posts before it blocks.
     */
    private static final int MAX_WAIT_TIME = 500;

    /**
     * Time budget in milliseconds for the level0 expansion loop; it is checked before each entry,
     * so entries left when it runs out are dropped.
     */
    private static final int MAX_PROCESS_TIME = 1000;

    /**
     * A zero first-frame timestamp means no base is known yet; setFirstVideoFrame accepts a value
     * only while the field still holds this.
     */
    private static final long INVALID_FIRST_FRAME_TIME = 0;

    private static final int MSG_RECEIVE_LEVEL0 = 1;

    private static final int MSG_WAIT_LEVEL0_TIMEOUT = 2;

    private static final String TAG = "MagicMomentTagManager";

    private static volatile MagicMomentTagManager instance;

    /**
     * Value of level0 element 2 that marks a temporary result, which is cached rather than
     * processed.
     */
    private static final long TEMP_LEVEL0 = 0;

    /**
     * Starts closed and is opened by the handler thread to release onVideoStop; init closes it
     * again for each recording.
     */
    private final ConditionVariable waitLevel0Condition = new ConditionVariable(false);

    private MovieTag movieTag;

    private LensInformation lensInformation;

    /**
     * One TimeRange per accepted level2 slice, in arrival order; the binary search in
     * findLevel0FromLevel2List relies on these ranges ascending without overlap.
     */
    private List<TimeRange> originLevel2List;

    private Handler magicMomentHandler;

    private HandlerThread handlerThread;

    private long[] cachedLevel0; // 缓存临时level0，等待最终level0超时时替代使用

    /**
     * Base that getTagTime subtracts from both SystemClock.elapsedRealtime readings and level2
     * timestamps, so both are measured against it.
     */
    private long firstVideoFrameTimeStamp;

    /**
     * Sum of finished pauses; it is subtracted from each tag time and copied into each TimeRange
     * when that range is added.
     */
    private long totalPauseTime;

    private boolean isWaitLevel0Timeout;

    private boolean isInit;

    private boolean isReachMaxLen;

    /**
     * Running estimate of the JSON size in bytes, seeded with 2000 by init; each accepted slice
     * adds its serialized length plus one.
     */
    private int totalLen;

    /**
     * Moment onVideoStop started waiting; used only to log how long the final level0 took.
     */
    private long stopTime;

    /**
     * Distinct scene ids from accepted level2 slices, passed to the report in onVideoStop.
     */
    private HashSet<Long> sceneSet;

    private MagicMomentTagManager() {}

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static MagicMomentTagManager getInstance() {
        if (instance == null) {
            synchronized(MagicMomentTagManager.class) {
                if (instance == null) {
                    instance = new MagicMomentTagManager();
                }
            }
        }
        return instance;
    }

    /**
     * 新增拍摄镜头除了mp4一级节点
     *
     * @param isFrontCamera ture：前置;  false：后置
     */
    public synchronized void addLensInformation(boolean isFrontCamera) {
        if (!isInit || isReachMaxLen) { // 未初始化或总长度满了，停止新增
            Logger.w(TAG, "can not add lens, init:" + isInit + " reachMaxLen:" + isReachMaxLen);
            return;
        }
        lensInformation = new LensInformation();
        lensInformation.setLens(isFrontCamera ? "front" : "back");
        // If no first frame is known yet, the start time stays -1 until setFirstVideoFrame fills
        // it in.
        lensInformation.setStartTime(firstVideoFrameTimeStamp != INVALID_FIRST_FRAME_TIME ? getTagTime() : INVALID_VALUE);
        lensInformation.setMagicMoment(new MagicMoment());
        lensInformation.getMagicMoment().setScensSlices(new LinkedList<>());
        // The lensInformation field always points at the newest lens, and later level2 slices and
        // zoom entries go only to it.
        movieTag.getLensInformations().add(lensInformation);
        Logger.i(TAG, "add new lens information, current lens size:" + movieTag.getLensInformations().size());
    }

    /**
     * 获取当前时刻的标签时间，相对时间，需要考虑暂停的总时长
     */
    private long getTagTime() {
        return getTagTime(SystemClock.elapsedRealtime());
    }

    /**
     * 获取标签时间，相对时间，需要考虑暂停的总时长
     *
     * @param time time
     */
    private long getTagTime(long time) {
        return getTagTime(time, totalPauseTime);
    }

    /**
     * 获取标签时间，相对时间
     *
     * @param time time
     * @param pause pause
     */
    private long getTagTime(long time, long pause) {
        // Example: time 15000, first frame 10000 and pause 2000 give 3000. An earlier time is only
        // logged and still yields a negative result, which callers check and discard.
        if(time < firstVideoFrameTimeStamp + pause){
            Logger.e(TAG, String.format(Locale.ENGLISH, "invalid time, time:%d firstFrame:%d pause:%d",
                    time, firstVideoFrameTimeStamp, pause));
        }
        if(firstVideoFrameTimeStamp == INVALID_FIRST_FRAME_TIME){
            Logger.e(TAG, "first time is 0");
        }
        return time - firstVideoFrameTimeStamp - pause;
    }

    /**
     * 增加暂停时长
     *
     * @param pauseDuration 暂停时长
     */
    public synchronized void addPauseDuration(long pauseDuration) {
        // Only finished pauses go here; a pause still running at stop is passed to onVideoStop as
        // currentPause.
        totalPauseTime += pauseDuration;
        Logger.i(TAG, "total pause time:" + totalPauseTime);
    }

    /**
     * 初始化
     *
     * @param uuid 视频标识
     * @param isHaveWatermark 是否带水印
     * @param subType 视频子类型
     */
    public synchronized void init(String uuid, boolean isHaveWatermark, String subType) {
        Logger.i(TAG, "init, uuid:" + uuid + " isHaveWatermark:" + isHaveWatermark+ ", subType: " + subType);
        originLevel2List = new LinkedList<>();
        firstVideoFrameTimeStamp = INVALID_FIRST_FRAME_TIME;
        totalPauseTime = 0;
        totalLen = 2000;
        isReachMaxLen = false;
        movieTag = new MovieTag();
        movieTag.setType("MagicMomentMovie");
        movieTag.setId(uuid);
        movieTag.setLensInformations(new LinkedList<>());
        movieTag.setBgmOn(true);
        movieTag.setSubType(subType);
        movieTag.setHaveWatermark(isHaveWatermark);
        movieTag.setMagicMoment(new MagicMoment());

        // 初始化level0的同步数据
        isWaitLevel0Timeout = false;
        // Closing clears an open state left by the previous recording, which would otherwise let
        // onVideoStop return without waiting.
        waitLevel0Condition.close();

        // 新建线程处理获取到的level0
        handlerThread = new HandlerThread("magicMoment");
        handlerThread.start();
        // Level0 processing and the wait timeout both run on this looper, serialized with each
        // other.
        magicMomentHandler = new TagMessageHandler(handlerThread.getLooper(), this);

        // Clearing the cache keeps a temporary level0 from the previous recording from being used
        // on timeout.
        cachedLevel0 = null;

        isInit = true;

        // 初始化值
        MediaSaveManager.instance().setMagicMomentPictureSaved(false);
        MediaSaveManager.instance().setMagicMomentPhotoCnt(0L);
        sceneSet = new HashSet<>();
    }

    /**
     * 反初始化
     */
    public synchronized void deInit(){
        // After this, scanTagInfo returns at once, and processFinalLevel0 just opens the condition
        // because movieTag is null.
        movieTag = null;
        lensInformation = null;
        originLevel2List = null;
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (magicMomentHandler != null) {
            // Drops pending level0 and timeout messages so none run after the reset.
            magicMomentHandler.removeCallbacksAndMessages(null);
            magicMomentHandler = null;
        }
        isInit = false;
    }

    /**
     * 视频录制结束后，记录视频录制结束的时间
     *
     * @param currentPause currentPause
     */
    public void onVideoStop(long currentPause) {
        // 算法是异步返回level0的，因此需要同步等待一下，等待超时时间为500ms
        if (magicMomentHandler != null) {
            Logger.i(TAG, "onVideoStop, wait level0");
            // The delayed timeout makes sure the block ends even if no final level0 arrives: it
            // either expands the cached temporary level0 or opens the condition directly.
            Message msg = magicMomentHandler.obtainMessage(MSG_WAIT_LEVEL0_TIMEOUT);
            magicMomentHandler.sendMessageDelayed(msg, MAX_WAIT_TIME);
            stopTime = SystemClock.elapsedRealtime();
            // The block happens outside the monitor; this method is not synchronized, so the
            // handler thread can take the lock in processLevel0 and release this wait.
            waitLevel0Condition.block();
            Logger.i(TAG, "wait time: " + (SystemClock.elapsedRealtime() - stopTime));
        }
        synchronized (this) {
            if (movieTag == null || lensInformation == null) {
                return;
            }
            // The pause still in progress is added to the finished total. Example: now 70000,
            // first frame 10000, total 5000, current 3000 gives an end time of 52000.
            long endTime = getTagTime(SystemClock.elapsedRealtime(), totalPauseTime + currentPause);
            lensInformation.setEndTime(endTime);
            // Duration is the same end time, stored as a string.
            movieTag.setDuration(String.valueOf(endTime));
            // The photo count stays null unless processFinalLevel0 ran before the wait ended.
            if (movieTag.getMagicMoment().getWonderPhotoCnt() != null) {
                MediaSaveManager.instance().setMagicMomentPhotoCnt(movieTag.getMagicMoment().getWonderPhotoCnt());
            }
            ReporterWrap.reportMagicMomentSaveVideo(movieTag.getMagicMoment().getWonderPhotoCnt(), sceneSet);
        }
    }

    /**
     * 标签信息转为json字符串
     *
     * @return json字符串
     */
    public synchronized String toJsonString() {
        return GsonUtils.objectToString(movieTag);
    }

    /**
     * 处理拍摄结果
     *
     * @param result result
     */
    public synchronized void scanTagInfo(TotalCaptureResult result) {
        // Results that arrive before init or after deInit are ignored.
        if (!isInit) {
            return;
        }
        if (!isReachMaxLen) { // 长度未超出，更新scene，transitionType，motion
            // Only level2 is counted against the size limit, so level0 keeps being scanned after
            // the limit is reached.
            scanLensLevel2Info(result);
        }
        // 算法一直处理level0
        scanLevel0Info(result);
    }

    /**
     * 镜头复合标签(level2)
     *
     * @param result result
     */
    private void scanLensLevel2Info(TotalCaptureResult result) {
        // The array is either 5 elements (start, end, scene, transition, first-frame time) or 21,
        // where element 5 is a fragment count followed by up to five triples from index 6.
        long[] retRecInfo = result.get(CaptureResultKeys2.MAGIC_MOMENT_LEVEL2);
        if (retRecInfo == null) {
            return;
        }

        Logger.d(TAG, "receive level2: " + Arrays.toString(retRecInfo));
        if (retRecInfo.length != 5 && retRecInfo.length != 21) {
            Logger.e(TAG, "invalid lens level2 length:" + retRecInfo.length);
            return;
        }
        if (firstVideoFrameTimeStamp == INVALID_FIRST_FRAME_TIME) { // 异步机制，level2可能先于setFirstVideoFrame下来
            Logger.i(TAG, "level2 arrived before first frame");
            // Element 4 becomes the time base if level2 comes first; a later setFirstVideoFrame
            // call is then ignored.
            setFirstVideoFrame(retRecInfo[4]);
        }
        long startTime = retRecInfo[0];
        long endTime = retRecInfo[1];
        ScensSlices scensSlices = new ScensSlices();
        long relativeStartTime = getTagTime(startTime);
        long relativeEndTime = getTagTime(endTime);
        if (relativeStartTime < 0 || relativeEndTime < 0) { // 时间异常，直接丢弃
            Logger.e(TAG, "discard level2 for invalid time");
            return;
        }
        scensSlices.setStartTime(relativeStartTime);
        scensSlices.setEndTime(relativeEndTime);
        scensSlices.setScene(String.valueOf(retRecInfo[2]));
        scensSlices.setTransition(String.valueOf(retRecInfo[3]));
        // With a count of zero or more, an empty list is set first, so a zero count still gives an
        // empty list; a positive count replaces it below.
        if (retRecInfo.length > 5 && retRecInfo[5] >= 0) {
            scensSlices.setMotionFragments(new ArrayList<>());
        }
        scanLevel2MotionFragments(scensSlices, retRecInfo);
        // Size is measured by serializing the slice itself, plus one byte.
        int addLen = GsonUtils.objectToString(scensSlices).getBytes(StandardCharsets.UTF_8).length + 1;
        // Example: totalLen 999900 plus a 150-byte slice gives 1000050, so the slice is dropped
        // and the flag stops level2 scanning and new lenses until the next init.
        if (totalLen + addLen > 1000000) {        // 超过限长

            Logger.w(TAG, "reach max json len, totalLen=" + totalLen);
            isReachMaxLen = true;
            return;
        }
        lensInformation.getMagicMoment().getScensSlices().add(scensSlices);
        sceneSet.add(retRecInfo[2]); // 记录出现过的场景，用于上报
        totalLen += addLen;
        // Raw times and the pause total at arrival are stored so that a level0 time inside this
        // range can later be converted with the pause that applied then.
        originLevel2List.add(new TimeRange(startTime, endTime, totalPauseTime));
        Logger.i(TAG, String.format(Locale.ENGLISH, "get video level2, first:%d start:%d end:%d",
                retRecInfo[4], startTime, endTime));
    }

    /**
     * 镜头复合标签(level2)
     *
     * @param scensSlices scensSlices
     * @param retRecInfo retRecInfo
     */
    private void scanLevel2MotionFragments(ScensSlices scensSlices, long[] retRecInfo) {
        // Motion fragments exist only in the 21-element layout.
        if (retRecInfo.length != 21) {
            return;
        }
        // level2中前2个参数是视频帧起始时间，第3、4个参数是场景和转场信息，第5个参数是视频帧时间戳，第6个参数为motionFragment的个数
        int motionFragmentsSize = (int)retRecInfo[5];
        if (motionFragmentsSize <= 0) {
            return;
        }

        ArrayList<MotionFragment> motionFragments = new ArrayList<>();
        // A count of n reads n triples starting at index 6; for example, 2 reads indexes 6 to 11.
        for (int i = 6, limit = 3 * motionFragmentsSize + 6; i < limit; i += 3) {
            // 数组中后面参数依次为场景变化起始时间，结束时间和场景信息
            long startTime = retRecInfo[i];
            long endTime = retRecInfo[i + 1];
            // startTime 和 endTime 不能为负数，第一个参数应小于等于第二个参数
            if (startTime < 0 || endTime < 0 || startTime > endTime) {
                continue;
            }
            String scene = String.valueOf(retRecInfo[i + 2]);
            MotionFragment motionFragment = new MotionFragment(startTime, endTime, scene);
            motionFragments.add(motionFragment);
        }

        scensSlices.setMotionFragments(motionFragments);
    }

    /**
     * 处理level0
     */
    private void scanLevel0Info(TotalCaptureResult result) {
        long[] level0 = result.get(CaptureResultKeys2.MAGIC_MOMENT_LEVEL0);
        if (level0 == null) {
            return;
        }
        Logger.d(TAG, "receive level0: " + Arrays.toString(level0));
        if (magicMomentHandler == null) {
            Logger.i(TAG, "discard level0 for handler is null");
            return;
        }
        // 67 is 3 header values plus 64 times; 195 adds 64 motion scenes and 64 quality values,
        // which scanHighLightMoment reads at offsets 64 and 128.
        if (level0.length != 67
            && level0.length != 195) {
            Logger.e(TAG, "discard level0, length is invalid, length=" + level0.length);
            return;
        }
        // 第一个参数为场景，第2个参数为照片张数，第3个参数为标志，之后为精彩瞬间帧时间
        // 给处理task发送消息
        Message msg = magicMomentHandler.obtainMessage(MSG_RECEIVE_LEVEL0, Arrays.copyOf(level0, level0.length));
        magicMomentHandler.sendMessage(msg);
    }

    /**
     * 拍摄结束后，构造神片数据结构，并耗时计数
     *
     * @param retRecInfo retRecInfo
     * @param magicMoment magicMoment
     * @param startScanTime startScanTime
     */
    private void scanMagicShotData(long[] retRecInfo, MagicMoment magicMoment, long startScanTime) {
        Logger.e(TAG, "scanMagicShotData. start scan level0: " + retRecInfo.length);
        // At most 64 time entries are read, and the first zero ends the list.
        for (int i = 3; i < 67; i++) {
            long timeOffset = retRecInfo[i];
            if (timeOffset == 0) {
                break;
            }
            if (SystemClock.elapsedRealtime() - startScanTime >= MAX_PROCESS_TIME) {
                Logger.e(TAG, "process level0 timeout");
                break;
            }
            // A time outside every stored level2 range is skipped, so spans whose slices were
            // dropped for size or bad time yield no best shots.
            int index = findLevel0FromLevel2List(timeOffset);
            if (index == -1) {
                Logger.e(TAG, "not find in level2 list, time: " + timeOffset);
                continue;
            }
            // Uses the pause snapshot of the matching range, not the current total. Example: first
            // frame 10000, snapshot 2000, time 30000 gives 18000 even if the total later grew to
            // 5000.
            long absoluteTime = getTagTime(timeOffset, originLevel2List.get(index).getPauseTime());
            if (absoluteTime < 0) {
                Logger.e(TAG, "invalid time, discard level0: " + timeOffset);
                continue;
            }
            magicMoment.getBestShot().add(absoluteTime);
            scanHighLightMoment(retRecInfo, magicMoment, i, absoluteTime);
        }
    }

    /**
     * 在level2列表中二分查找level0时间所在的区间
     *
     * @param key key
     * @return int
     */
    private int findLevel0FromLevel2List(long key) {
        int begin = 0;
        int end = originLevel2List.size() - 1;
        while (begin <= end) {
            int middle = (begin + end) / 2;
            // A negative result means the key lies before this range, so the search moves left; a
            // positive result moves it right.
            int result = originLevel2List.get(middle).compareToTime(key);
            if (result == 0) {
                return middle;
            } else if (result < 0) {
                end = middle - 1;
            } else {
                begin = middle + 1;
            }
        }
        return -1;
    }

    /**
     * scanHighLightMoment
     *
     * @param retRecInfo retRecInfo
     * @param magicMoment magicMoment
     * @param index index
     * @param absoluteTime absoluteTime
     */
    private static void scanHighLightMoment(long[] retRecInfo, MagicMoment magicMoment, int index, long absoluteTime) {
        // Highlights exist only in the 195-element layout; with 67 elements only best-shot times
        // are recorded.
        if (retRecInfo.length != 195) {
            return;
        }
        // 运动场景
        String motionScene = String.valueOf(retRecInfo[index + 64]);
        // 画质subscore，乘以1e6倍，解算传给视频使用的时候需要除以1e6
        float quality = 0;
        // Example: 850000 becomes a quality of 0.85.
        long absQuality = retRecInfo[index + 128];
        if (absQuality > 0) { // 数值为负或者0 置0
            quality = absQuality / 1e6f;
        }
        // 构造精彩瞬间结构
        if (magicMoment.getHighLightMoments() == null) {
            magicMoment.setHighLightMoments(new ArrayList<>());
        }
        magicMoment.getHighLightMoments().add(new HighLightMoment(absoluteTime, motionScene, quality));
    }

    /**
     * 处理缩放信息
     *
     * @param startTime startTime
     */
    public synchronized void setBeginZoom(float startTime) {
        // The start time is taken from the current clock, and the zoom entry is added only to the
        // newest lens.
        Logger.i(TAG, "setBeginZoom beginZoom: " + startTime);
        if (lensInformation == null) {
            return;
        }
        if (lensInformation.getZoom() == null) {
            lensInformation.setZoom(new LinkedList<>());
        }
        Zoom zoom = new Zoom();
        zoom.setBeginZoom(startTime);
        zoom.setLens(lensInformation.getLens());
        zoom.setStartTime(getTagTime());
        lensInformation.getZoom().add(zoom);
    }

    /**
     * 更新缩放信息结束倍数
     *
     * @param endZoom endZoom
     */
    public synchronized void setEndZoom(float endZoom) {
        Logger.i(TAG, "setEndZoom endZoom: " + endZoom);
        if (lensInformation == null) {
            return;
        }
        if (lensInformation.getZoom() == null || lensInformation.getZoom().size() == 0) {
            Logger.e(TAG, "can not get zoom");
            return;
        }
        // The end is written to the last zoom entry, even if that entry already has an end.
        Zoom zoom = lensInformation.getZoom().get(lensInformation.getZoom().size() - 1);
        zoom.setEndZoom(endZoom);
        zoom.setEndTime(getTagTime());
    }

    /**
     * 设置第一帧数视频时间戳，作为时间计算的基准
     *
     * @param timeStamp timeStamp
     */
    public synchronized void setFirstVideoFrame(long timeStamp) {
        if (firstVideoFrameTimeStamp == INVALID_FIRST_FRAME_TIME) { // 只在第一次设置
            firstVideoFrameTimeStamp = timeStamp;
            // Fills in only the newest lens's -1 start; with no pause yet, this gives 0.
            if (lensInformation != null && lensInformation.getStartTime() == INVALID_VALUE) {
                lensInformation.setStartTime(getTagTime(firstVideoFrameTimeStamp));
            }
            Logger.i(TAG, "first video frame:" + firstVideoFrameTimeStamp);
        }
    }

    /**
     * Runs on the handler thread. The flag makes any level0 that arrives later be dropped, and the
     * cache path opens the condition through processFinalLevel0.
     */
    private synchronized void processLevel0Timeout(){
        isWaitLevel0Timeout = true;
        if (cachedLevel0 != null) {
            Logger.i(TAG, "wait level0 time out, use cache level0, length:" + cachedLevel0.length);
            processFinalLevel0(cachedLevel0);
        } else {
            Logger.e(TAG, "wait level0 time out, no cache level0");
            waitLevel0Condition.open();
        }
    }

    private synchronized void processLevel0(long[] retRecInfo) {
        if (isWaitLevel0Timeout) { // 已经超时，直接丢弃
            Logger.e(TAG, "discard level0 for already timeout");
            return;
        }
        // A hot escape cancels the timeout and releases onVideoStop without writing any best-shot
        // data.
        if (retRecInfo[0] == INVALID_VALUE) {
            Logger.i(TAG, "hal report hot escape");
            if (magicMomentHandler != null) {
                magicMomentHandler.removeMessages(MSG_WAIT_LEVEL0_TIMEOUT);
            }
            waitLevel0Condition.open();
            return;
        }
        if (retRecInfo[2] == TEMP_LEVEL0) { // 临时level0，缓存起来，等待超时时使用
            Logger.i(TAG, "receive temp level0");
            cachedLevel0 = retRecInfo;
        } else { // 最终level0处理
            Logger.i(TAG, "receive final level0, cost:" + (SystemClock.elapsedRealtime() - stopTime));
            // Removing the timeout keeps processLevel0Timeout from expanding the cache a second
            // time after the final result.
            if (magicMomentHandler != null) {
                magicMomentHandler.removeMessages(MSG_WAIT_LEVEL0_TIMEOUT);
            }
            processFinalLevel0(retRecInfo);
        }
    }

    /**
     * Every path ends by opening the condition, which is what lets onVideoStop return.
     */
    private synchronized void processFinalLevel0(long[] retRecInfo) {
        if (movieTag == null || originLevel2List == null) {
            waitLevel0Condition.open();
            return;
        }
        MagicMoment magicMoment = movieTag.getMagicMoment();
        magicMoment.setScene(String.valueOf(retRecInfo[0]));
        // 照片张数
        magicMoment.setWonderPhotoCnt(retRecInfo[1]);
        // A fresh list replaces any best shots from an earlier call.
        magicMoment.setBestShot(new LinkedList<>());
        // Element 67 is the first motion scene; when it is non-negative, an empty highlight list
        // exists even if no entry passes the checks.
        if (retRecInfo.length > 67 && retRecInfo[67] >= 0) {
            magicMoment.setHighLightMoments(new ArrayList<>());
        }
        long startScanTime = SystemClock.elapsedRealtime();
        scanMagicShotData(retRecInfo, magicMoment, startScanTime);
        Logger.i(TAG, String.format(Locale.ENGLISH, "process level0, level2:%d level0:%d cost:%d WonderPhotoCnt:%d flag:%d",
                originLevel2List.size(), magicMoment.getBestShot().size(), SystemClock.elapsedRealtime() - startScanTime, retRecInfo[1], retRecInfo[2]));
        waitLevel0Condition.open();
    }

    /**
     * handler
     */
    private static final class TagMessageHandler extends Handler {
        /**
         * If the manager has been collected, handleMessage just logs and drops the message.
         */
        private final WeakReference<MagicMomentTagManager> magicMomentTagManagerWeakReference;

        public TagMessageHandler(Looper looper, MagicMomentTagManager magicMomentTagManager) {
            super(looper);
            magicMomentTagManagerWeakReference = new WeakReference<>(magicMomentTagManager);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            MagicMomentTagManager magicMomentTagManager = magicMomentTagManagerWeakReference.get();
            if (magicMomentTagManager == null) {
                Logger.i(TAG, "magicMomentTagManager is null");
                return;
            }
            // Message codes other than these two are ignored.
            switch (msg.what) {
                case MSG_RECEIVE_LEVEL0:
                    if (msg.obj instanceof long[]) {
                        magicMomentTagManager.processLevel0((long[]) msg.obj);
                    }
                    break;
                case MSG_WAIT_LEVEL0_TIMEOUT:
                    magicMomentTagManager.processLevel0Timeout();
                    break;
            }
        }

    }

    /**
     * TimeRange
     */
    private static final class TimeRange {
        private final long startTime;

        private final long endTime;

        private final long pauseTime;

        /**
         * Holds raw level2 start and end times plus the pause total at the moment the range was
         * added.
         */
        public TimeRange(long startTime, long endTime, long pauseTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.pauseTime = pauseTime;
        }

        public long getPauseTime() {
            return pauseTime;
        }

        /**
         * compareToTime
         *
         * @param time 比较时间
         * @return 返回0说明处于区间内，小于0：time较小，大于0：time较大，
         */
        public int compareToTime(long time) {
            // Both bounds are inclusive, so a time equal to the start or the end counts as inside
            // the range.
            if (time >= startTime && time <= endTime) {
                return 0;
            }
            if (time < startTime) {
                return -1;
            } else {
                return 1;
            }
        }
    }

}
