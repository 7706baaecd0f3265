/*
 * An empty marker class: its type alone carries the meaning, and it has no fields or behavior.
 */
package com.elnovik.xiugr.event;

public class RewardFragmentRefreshRequest {
}
