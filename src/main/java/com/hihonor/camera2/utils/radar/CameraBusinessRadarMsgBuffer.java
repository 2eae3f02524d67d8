/*
 * Keeps up to 200 recent radar messages, newest first, and turns the ones that match a report into
 * a text body of about 512 characters. Appends and dumps lock the same list, so messages can be
 * added from any thread while a dump runs on the report thread.
 */
package com.hihonor.camera2.utils.radar;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Camera Business Radar Message Buffer
 */
public class CameraBusinessRadarMsgBuffer {

    public static final int CAMERA_MSG_BUFFER_LENGTH_MAX = 512;
    public static final int CAMERA_MSG_COUNT_MAX = 200;
    private static final String STRING_COLON = ":";

    private final LinkedList<CameraBusinessRadarMsg> mMsgList = new LinkedList<>();

    /**
     * Builds the hour of day, minute and second from Calendar fields 11, 12 and 13 with no zero
     * padding, so 9:05:03 prints as 9:5:3.
     */
    public static String getLightTimeStamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        return instance.get(11) + STRING_COLON + instance.get(12) + STRING_COLON
                + instance.get(13);
    }

    public static String getTimeStamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Field 2 is Calendar.MONTH, which counts from zero, so one is added to print March as 3.
        // Fields 1 and 5 are the year and the day of the month.
        return instance.get(1) + "-" + (instance.get(2) + 1) + "-" + instance.get(5) + " "
                + instance.get(11) + STRING_COLON + instance.get(12) + STRING_COLON
                + instance.get(13);
    }

    public void appendMsg(String bugType, String sceneId, String msg) {
        // A message with any null part is dropped silently.
        if ((bugType != null && sceneId != null && msg != null) ? false : true) {
            return;
        }
        LinkedList<CameraBusinessRadarMsg> linkedList = mMsgList;
        synchronized (linkedList) {
            // At 200 entries the oldest entry, at the tail, is removed before the new one goes to
            // the head, so the size never passes 200.
            if (linkedList.size() >= CAMERA_MSG_COUNT_MAX) {
                linkedList.removeLast();
            }
            linkedList.addFirst(new CameraBusinessRadarMsg(bugType, sceneId, msg));
        }
    }

    /**
     * The body is the full timestamp, a colon, baseMsg and a line separator, then the matching
     * messages newest first, one per line. A null bug type or scene returns baseMsg alone, which
     * may itself be null.
     */
    public String dumpMsgBuffer(String radarBugType, String radarSceneId, String baseMsg) {
        if (radarBugType == null || radarSceneId == null) {
            return baseMsg;
        }
        StringBuilder sb = new StringBuilder(CAMERA_MSG_BUFFER_LENGTH_MAX);
        sb.append(getTimeStamp());
        sb.append(STRING_COLON);
        sb.append(baseMsg);
        sb.append(System.lineSeparator());
        LinkedList<CameraBusinessRadarMsg> linkedList = mMsgList;
        synchronized (linkedList) {
            Iterator<CameraBusinessRadarMsg> it = linkedList.iterator();

            while (it.hasNext()) {
                CameraBusinessRadarMsg next = it.next();
                // An entry matches when both its bug type and its scene match, or when its bug
                // type is the common type, which goes into every report.
                if ((radarBugType.equals(next.getBugType()) && radarSceneId.equals(
                        next.getSceneId())) || CameraBusinessRadar.CAMERA_BUG_TYPE_COMMON.equals(
                        next.getBugType())) {
                    String msg = next.getMsg();
                    if (msg != null) {
                        // The loop stops at the first matching entry that would bring the length
                        // to 512, so older entries are dropped rather than skipped over. For
                        // example, with 480 characters built and a 40-character entry, 520 ends
                        // the loop. The line separator is not counted in this check.
                        if (sb.length() + msg.length() >= CAMERA_MSG_BUFFER_LENGTH_MAX) {
                            break;
                        }
                        sb.append(msg);
                        sb.append(System.lineSeparator());
                    }
                }
            }
        }
        return sb.toString();
    }

    public static class CameraBusinessRadarMsg {
        private String bugType;
        private String message;
        private String sceneId;

        public CameraBusinessRadarMsg(String bugType, String sceneId, String msg) {
            // Each message is prefixed with the time it was created, not the time of the dump, as
            // in 14:3:9:text.
            message = CameraBusinessRadarMsgBuffer.getLightTimeStamp() + STRING_COLON + msg;
            this.bugType = bugType;
            this.sceneId = sceneId;
        }

        public String getBugType() {
            return bugType;
        }

        public String getMsg() {
            return message;
        }

        public String getSceneId() {
            return sceneId;
        }
    }
}
