package com.dorviria.makegrids.morelikes.net

/**
 * Posted on EventBus when Adjust reports the first non-empty tracker name.
 */
class AdjustTrackerName(val trackerName: String)
