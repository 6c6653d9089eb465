/*
 * Block info whose content reads as a card's CardContent and whose actions read as
 * MultipleActionBlockData.Actions; each createBlockCreator call returns a new CardBlockCreator.
 */
package com.prirero.android.cardblock;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class CardBlockInfo extends BlockInfo<CardBlockCreator.CardContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 8140021683624717043L;

    @Override
    public CardBlockCreator createBlockCreator() {
        return new CardBlockCreator();
    }
}
