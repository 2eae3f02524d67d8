/*
 * Turns storage error codes into the short fail-reason strings used by capture-no-response
 * reports, using a fixed map of eight pairs filled once at class load.
 */
package com.hihonor.camera2.utils.radar;

import com.hihonor.camera2.utils.StringUtil;

import java.util.HashMap;

/**
 * CaptureNoResponse故障点位可能发生原因Map定义
 */
public class CaptureNoResponseReasonMap {
    private static final HashMap<String, String> CAPTURE_NO_RESPONSE_REASON_MAP;

    private static final int DEFAULT_MAP_CAPACITY = 8;

    static {
        CAPTURE_NO_RESPONSE_REASON_MAP = new HashMap<>(DEFAULT_MAP_CAPACITY);
        // Values equal CameraDftReporter's E907012005_FAIL_REASON_ constants.
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2001", "storage_dir_err");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2002", "storage_acc_err");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2003", "focus_hang");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2004", "snapshot_num_err");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2007", "cpt_call_fail");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2009", "cpt_sess_fail");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2010", "cpt_sess_abt");
        CAPTURE_NO_RESPONSE_REASON_MAP.put("SS2011", "cpt_sess_hang");
    }

    private CaptureNoResponseReasonMap() {

    }

    /**
     * Unknown codes and null give "" rather than null; for example SS2003 yields focus_hang,
     * SS2005 yields "".
     */
    public static String getReportFailReason(String storageErrCode) {
        String reportFailReason = CAPTURE_NO_RESPONSE_REASON_MAP.get(storageErrCode);
        if (StringUtil.isEmptyString(reportFailReason)) {
            return "";
        }
        return reportFailReason;
    }
}
