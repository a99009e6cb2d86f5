package com.ixtafen.img_loader.thread

/**
 * Stand-in for the maker SDK's com.ixtafen.img_loader.thread.Priority: task priorities. A higher
 * [value] runs first; [order] true runs equal tasks oldest first, false newest first (images a
 * user just scrolled to come before older ones).
 */
enum class Priority(val value: Int, val order: Boolean) {
    RUN_NOW(100, true),
    LOCAL_IMG_TASK(50, false),
    FIREBASE_TASK(30, true),
    HTTP_TASK(20, true),
    HTTP_UPLOAD_TASK(10, true),
}
