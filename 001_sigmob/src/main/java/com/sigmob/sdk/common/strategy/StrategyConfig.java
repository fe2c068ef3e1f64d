package com.sigmob.sdk.common.strategy;

/**
 * Waterfall-wide values of one strategy response: how many channels load at once, the
 * single-channel timeout in seconds, the strategy (group) id and the A/B test data.
 */
public class StrategyConfig {

    public final int maxConcurrent;
    public final int strategyTimeoutSeconds;
    public final String groupId;
    public final int abFlag;
    public final boolean enableAbTest;

    public StrategyConfig(int maxConcurrent, int strategyTimeoutSeconds, String groupId, int abFlag, boolean enableAbTest) {
        this.maxConcurrent = maxConcurrent;
        this.strategyTimeoutSeconds = strategyTimeoutSeconds;
        this.groupId = groupId;
        this.abFlag = abFlag;
        this.enableAbTest = enableAbTest;
    }
}
