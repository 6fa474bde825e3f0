package com.example.littleGame.game;

/** Texts the share board falls back on when the page gives none (picked from the first two). */
public class GameConst {
    /**
     * Each array needs at least two entries, since the share board picks from the first two.
     */
    public static final String[] SHARE_TILES = {
            "快来一起玩小游戏",
            "这个小游戏太好玩了",
    };

    public static final String[] SHARE_CONTENTS = {
            "海量好玩的小游戏，点开就能玩！",
            "我在这里玩得停不下来，你也来试试吧！",
    };
}
