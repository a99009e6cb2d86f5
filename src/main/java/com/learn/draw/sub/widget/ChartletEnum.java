/*
 * Lists sticker groups, each with a numeric id, a preview drawable, the ordered ChartletDataEnum
 * entries it holds, an access type and an event name string. Type 0 makes isFree true and type 1
 * makes isVideo true.
 */
package com.learn.draw.sub.widget;

import com.learn.draw.sub.R;

public enum ChartletEnum {

    ChartletHeart(0, R.drawable.preview_heart, new ChartletDataEnum[]{ChartletDataEnum.HEART_01, ChartletDataEnum.HEART_02}, 0, "chartlet_heart"),
    ChartletStar(1, R.drawable.preview_star, new ChartletDataEnum[]{ChartletDataEnum.STAR_01}, 0, "chartlet_star"),
    ChartletLip(2, R.drawable.preview_lips, new ChartletDataEnum[]{ChartletDataEnum.LIP_01, ChartletDataEnum.LIP_02}, 0, "chartlet_lip"),
    ChartletNote(3, R.drawable.preview_note, new ChartletDataEnum[]{ChartletDataEnum.NOTE_01, ChartletDataEnum.NOTE_02, ChartletDataEnum.NOTE_03, ChartletDataEnum.NOTE_04, ChartletDataEnum.NOTE_05, ChartletDataEnum.NOTE_06, ChartletDataEnum.NOTE_07, ChartletDataEnum.NOTE_08, ChartletDataEnum.NOTE_09, ChartletDataEnum.NOTE_10}, 0, "chartlet_note"),
    ChartletGlasses(4, R.drawable.preview_glasses, new ChartletDataEnum[]{ChartletDataEnum.GLASSES_01, ChartletDataEnum.GLASSES_02, ChartletDataEnum.GLASSES_03}, 0, "chartlet_glasses"),
    /**
     * Ids do not follow declaration order: this entry has id 8 but ordinal 5, so getId and
     * ordinal() cannot be used interchangeably.
     */
    ChartletKaleido(8, R.drawable.preview_kaleido, new ChartletDataEnum[]{ChartletDataEnum.KALEIDO_01, ChartletDataEnum.KALEIDO_02, ChartletDataEnum.KALEIDO_03, ChartletDataEnum.KALEIDO_04, ChartletDataEnum.KALEIDO_05}, 1, "chartlet_kaleido"),
    ChartletEmoji(5, R.drawable.preview_emoji, new ChartletDataEnum[]{ChartletDataEnum.EMOJI_01, ChartletDataEnum.EMOJI_02, ChartletDataEnum.EMOJI_03, ChartletDataEnum.EMOJI_04}, 1, "chartlet_emoji"),
    ChartletIceCream(6, R.drawable.preview_icecream, new ChartletDataEnum[]{ChartletDataEnum.ICE_CREAM_01, ChartletDataEnum.ICE_CREAM_02, ChartletDataEnum.ICE_CREAM_03, ChartletDataEnum.ICE_CREAM_04, ChartletDataEnum.ICE_CREAM_05, ChartletDataEnum.ICE_CREAM_06}, 1, "chartlet_ice_cream"),
    ChartletDoughnut(7, R.drawable.preview_donuts, new ChartletDataEnum[]{ChartletDataEnum.DOUGHNUT_01, ChartletDataEnum.DOUGHNUT_02, ChartletDataEnum.DOUGHNUT_03, ChartletDataEnum.DOUGHNUT_04, ChartletDataEnum.DOUGHNUT_05, ChartletDataEnum.DOUGHNUT_06}, 1, "chartlet_doughnut"),
    /**
     * Groups of type 2 return false from both isFree and isVideo.
     */
    ChartletUniorn(9, R.drawable.preview_unicorn, new ChartletDataEnum[]{ChartletDataEnum.UNIORN_01, ChartletDataEnum.UNIORN_02}, 2, "chartlet_uniorn"),
    ChartletBall(10, R.drawable.preview_ball, new ChartletDataEnum[]{ChartletDataEnum.BALL_01, ChartletDataEnum.BALL_02, ChartletDataEnum.BALL_03, ChartletDataEnum.BALL_04, ChartletDataEnum.BALL_05, ChartletDataEnum.BALL_06}, 2, "chartlet_ball"),
    ChartletCar(11, R.drawable.preview_car, new ChartletDataEnum[]{ChartletDataEnum.CAR_01, ChartletDataEnum.CAR_02, ChartletDataEnum.CAR_03, ChartletDataEnum.CAR_04, ChartletDataEnum.CAR_05, ChartletDataEnum.CAR_06, ChartletDataEnum.CAR_07, ChartletDataEnum.CAR_08}, 2, "chartlet_car"),
    ChartletAnimal(12, R.drawable.preview_animal, new ChartletDataEnum[]{ChartletDataEnum.ANIMAL_01, ChartletDataEnum.ANIMAL_02, ChartletDataEnum.ANIMAL_03, ChartletDataEnum.ANIMAL_04, ChartletDataEnum.ANIMAL_05, ChartletDataEnum.ANIMAL_06, ChartletDataEnum.ANIMAL_07}, 2, "chartlet_animal");

    private final int id;
    private final int preId;
    /**
     * getData returns this array itself, so writing into the returned array changes the group for
     * every caller.
     */
    private final ChartletDataEnum[] data;
    private final int type;
    private final String umengId;

    /**
     * Values are stored as given; nothing here enforces unique ids or a type in the range 0 to 2.
     */
    ChartletEnum(int id, int preId, ChartletDataEnum[] data, int type, String umengId) {
        this.id = id;
        this.preId = preId;
        this.data = data;
        this.type = type;
        this.umengId = umengId;
    }

    public final boolean isFree() {
        return this.type == 0;
    }

    public final boolean isVideo() {
        return this.type == 1;
    }

    public final ChartletDataEnum[] getData() {
        return this.data;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns the drawable resource for the group's preview image, not the group's own id.
     */
    public final int getPreId() {
        return this.preId;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Returns the group's event name string, for example chartlet_heart for ChartletHeart.
     */
    public final String getUmengId() {
        return this.umengId;
    }
}
