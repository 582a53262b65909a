/*
 * Shared keys and codes: the INTENT_ keys name extras, the EVENT_ names are the strings handed to
 * the event tracker, and the REQUEST_CODE_ values tag startActivityForResult calls.
 */
package com.mediastorm.model;

/**
 * Keys for extras and preferences, analytics event names and request codes.
 */
public class Constants {
    public static final String INTENT_CHROMA_KEY_COLOR = "intent_chroma_key_color";
    public static final String INTENT_CLAP_STICK = "intent_clap_stick";
    public static final String INTENT_EVF_PREVIEW = "intent_evf_preview";
    public static final String INTENT_PUDDING_DEVICE = "intent_pudding_device";

    public static final String EVENT_TOOL_CHROMA_KEY = "tool_chroma_key";
    public static final String EVENT_TOOL_CLAP_STICK = "tool_clap_stick";
    public static final String EVENT_ACTION_PREVIEW_EVF = "action_preview_evf";
    public static final String EVENT_ACTION_EXPORT_EVF = "action_export_evf";

    /**
     * The two codes must differ so onActivityResult can tell a connect result from a scan result;
     * PuddingConnectActivity.start sends the first.
     */
    public static final int REQUEST_CODE_PUDDING_CONNECT = 1001;
    public static final int REQUEST_CODE_PUDDING_SCAN = 1002;
}
