package com.alretra.alretra.adapter;

/**
 * A pager adapter whose pages fall into stages (the question types of a practice); read by
 * StagedSimpleIndicator.
 */
public interface StagedPagerAdapter {
    int getSkippedStages();

    /**
     * Every position argument here is the pager's page index.
     */
    int getStage(int position);

    int getStageSize(int position);

    int getPositionInStage(int position);
}
