/*
 * Menu front end for a 240x320 canvas: it draws the main menu, level select, volume, help, info
 * and confirmation pages, and turns key codes into page changes and settings. screenMode picks the
 * page in both paint and onKey, and paint draws only while screenState is 1. A main-menu move is
 * split across calls: onKey steps menuOption (or selectY), sets busy and optionLocked and stores
 * the direction in pendingAction, then tick counts fadeCounter and after seven ticks clears both
 * flags so the highlight shows again. While busy is set, further select and move keys on the main
 * menu are ignored. The volume page also changes the PlayerState volume and the sound flag on the
 * midlet's canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
    /**
     * Upper bound for currentLevel on the level page; with the default of 1 the down key leaves
     * currentLevel at 1.
     */
    int levelCount = 1;//关数
    /**
     * Chooses the main-menu layout: false draws six rows at firstItemY + 0..150 in steps of 30 and
     * cycles menuOption through 10..60; true draws four fixed rows at y 55, 115, 175, 235 with the
     * highlight at selectY.
     */
    boolean showSecondMenu;
    /**
     * Set by onKey when a select or move key is accepted on the main menu; in this class only
     * reset clears it.
     */
    boolean needsRedraw;
    /**
     * paint draws nothing unless this is 1; the select key sets it back to 1.
     */
    byte screenState = 1;
    byte screenMode = 0;//0主菜单 1选择关卡 2音量设置 3游戏介绍 4公司信息 5联网退出提示 6确认退出 7更多游戏 8确认返回主菜单

    /**
     * Last main-menu key event: 5 for select, -2 for a downward move, 2 for an upward move, 0 when
     * idle. tick acts only on -2 and 2, and releasing the select key turns 5 back to 0.
     */
    byte pendingAction = 0;
    /**
     * Level number shown on the level page, kept in 1..levelCount by onKey.
     */
    int currentLevel = 1;
    /**
     * Ranges 22..27 under onKey; paint shows one extra bar per step above 22, so the default 25
     * shows the bars for i = 23, 24 and 25.
     */
    byte volumeIndex = 25;//音量格数
    /**
     * Row 0..5 that tick derives from menuOption once a move settles; -1 while a move is under
     * way, after reset, and after a move onto option 80.
     */
    private byte selectedIndex = -1;
    /**
     * paint advances it on every main-menu draw and tick wraps values above 18 back to 0, so one
     * cycle is 19 frames.
     */
    private byte animFrame = 0;
    /**
     * Highlighted main-menu row coded in tens: 10..60 in the first layout, 10, 30, 40 or 80 in the
     * second; paint, onKey and tick compare against these literal values.
     */
    byte menuOption = 10;
    /**
     * Hold the same codes that paint, onKey and tick write as literals; the eighth, 80, is the
     * second layout's last row.
     */
    final byte optionFirst = 10;
    final byte optionSecond = 20;
    final byte optionThird = 30;
    final byte optionFourth = 40;
    final byte optionFifth = 50;
    final byte optionSixth = 60;
    final byte optionEighth = 80;
    /**
     * Top of the first layout's first row, with the other rows every 30 pixels below; starts at 55
     * and only scrollBy shifts it.
     */
    int firstItemY;
    /**
     * Y of the second layout's highlight; onKey steps it by 60 between 55 and 235 and maps each of
     * those four values to a menuOption.
     */
    int selectY;
    /**
     * tick cycles it through 0..5 while the main menu is shown.
     */
    private int blinkTimer = 0;
    /**
     * Ticks counted since a main-menu move began; once it passes 6 the move settles, so a move
     * lasts seven ticks.
     */
    private int fadeCounter = 0;
    /**
     * True from a move key until the move settles: paint hides the highlight, and onKey leaves
     * menuOption and selectY unchanged while it stays set.
     */
    private boolean optionLocked = false;
    Image logo, titleImage;
    Image[] menuIcons;
    Image[] arrowImages;
    Image [] volumeImages;
    /**
     * Per-frame positions, indexed by animFrame 0..12, of the four arrowImages in reverse pairing:
     * arrowPosA goes with arrowImages[3] and arrowPosD with arrowImages[0]; paint raises every y
     * by 20.
     */
    int[][] arrowPosA;
    int[][] arrowPosB;
    int[][] arrowPosC;
    int[][] arrowPosD;
    /**
     * paint reads only its length, 5, which fixes the spacing of the volume bars.
     */
    int[][] volumePositions;
    /**
     * Vertical shift of the help and info text, kept in -400..20 by onKey in steps of 5; nothing
     * in this class resets it, so the text reopens where it was left.
     */
    int scrollOffset;
    /**
     * Set when a main-menu move starts and cleared by tick when it settles; while set, onKey
     * ignores select and move keys on the main menu.
     */
    boolean busy;

    /**
     * Expects at least 37 images. Images 0-9 become menuIcons 0-9 and images 28-36 become
     * menuIcons 10-18; 10 is the logo, 11 the title, 14-17 the arrows and 18-27 volumeImages.
     */
    public GameScreen(Image[] images) {
        // paint uses menuIcons 0..3, 13 and 4 as the six first-layout rows and 5..8, 12 and 9 as
        // their highlighted forms; 11, 2, 3, 18 and 10, 7, 8, 17 play the same roles in the second
        // layout, and 16 is centred on the more-games page.
        this.menuIcons = new Image[19];
        for (int idx = 0; idx < 10; idx++)
            this.menuIcons[idx] = images[idx];
        this.menuIcons[10] = images[28];
        this.menuIcons[11] = images[29];
        this.menuIcons[12] = images[30];
        this.menuIcons[13] = images[31];
        this.menuIcons[14] = images[32];
        this.menuIcons[15] = images[33];
        this.menuIcons[16] = images[34];
        this.menuIcons[17] = images[35];
        this.menuIcons[18] = images[36];

        this.logo = images[10];
        this.titleImage = images[11];
        this.arrowImages = new Image[4];
        this.arrowImages[0] = images[14];
        this.arrowImages[1] = images[15];
        this.arrowImages[2] = images[16];
        this.arrowImages[3] = images[17];

        this.volumeImages = new Image[10];
        // Both loops set volumeImages[i] = images[i + 18]. Indexes 0..4 are always drawn on the
        // volume page; 5..9 are drawn only up to volumeIndex.
        for (int idx = 0; idx < 5; idx++)
            this.volumeImages[idx] = images[idx+18];
        for (int idx = 5; idx < 10; idx++)
            this.volumeImages[idx] = images[idx+18];

        // 55 is the top row in both layouts; reset restores the same value.
        firstItemY = 55;
        selectY = 55;

        //主菜单动画中四个图像的逐帧坐标
        this.arrowPosA = new int[][]{{2, 147}, {2, 147}, {2, 147}, {2, 147}, {19, 142}, {10, 129}, {11, 120}, {15, 113}, {23, 106}, {32, 107}, {-100, -100}, {-100, -100}, {-100, -100}};
        // Each table has 13 rows, one per animFrame 0..12; a {-100, -100} entry puts that image at
        // (-100, -120) after paint's shift, left of and above the screen, so the four images enter
        // and leave at different frames.
        this.arrowPosB = new int[][]{{-100, -100}, {19, 131}, {19, 131}, {19, 131}, {11, 118}, {25, 104}, {33, 104}, {38, 109}, {44, 105}, {55, 105}, {83, 103}, {107, 113}, {-100, -100}};
        this.arrowPosC = new int[][]{{-100, -100}, {-100, -100}, {10, 113}, {10, 113}, {27, 104}, {51, 111}, {58, 105}, {65, 105}, {74, 107}, {87, 112}, {113, 118}, {134, 124}, {160, 115}};
        this.arrowPosD = new int[][]{{-100, -100}, {-100, -100}, {-100, -100}, {30, 97}, {55, 108}, {84, 105}, {86, 113}, {97, 116}, {104, 123}, {117, 127}, {142, 123}, {160, 114}, {-100, -100}};
        this.volumePositions
                = new int[][]{
                {48, 106},
                {58, 104},
                {71, 101},
                {88, 98},
                {109, 94}
        };

    }

    /**
     * Returns to the first main-menu row with no move pending. showSecondMenu, busy, currentLevel,
     * volumeIndex and scrollOffset are left as they are.
     */
    public void reset() {
        firstItemY = 55;
        selectY = 55;
        blinkTimer = 0;
        fadeCounter = 0;
        optionLocked = false;
        screenState = 1;
        screenMode = 0;
        pendingAction = 0;
        selectedIndex = -1;
        animFrame = 0;
        menuOption = 10;
        needsRedraw = false;
    }

    /**
     * Draws the page chosen by screenMode, only while screenState is 1. Anchor 17 is HCENTER|TOP,
     * 36 BOTTOM|LEFT and 40 BOTTOM|RIGHT, and anchor 0 is treated as TOP|LEFT; all coordinates
     * assume a 240x320 screen.
     */
    public void paint(Graphics graphics) {
        switch (this.screenState) {
            case 1:
                switch (this.screenMode) {
                    case 0:
                        graphics.setColor(67, 156, 202);
                        // The main menu repaints the full background on each call before the logo
                        // and rows.
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.drawImage(this.logo, 120, 16, 17);
                        // Each plain row is drawn first, then the highlighted image for menuOption
                        // at the same position on top of it.
                        if (!this.showSecondMenu) {
                            graphics.drawImage(this.menuIcons[0], 120, this.firstItemY, 17);
                            graphics.drawImage(this.menuIcons[1], 120, this.firstItemY +30, 17);
                            graphics.drawImage(this.menuIcons[2], 120, this.firstItemY +60, 17);
                            graphics.drawImage(this.menuIcons[3], 120, this.firstItemY +90, 17);
                            graphics.drawImage(this.menuIcons[13], 120, this.firstItemY +120, 17);
                            graphics.drawImage(this.menuIcons[4], 120, this.firstItemY +150, 17);
                            // During a move (optionLocked) no highlight is drawn, so the selection
                            // vanishes for the seven ticks the move takes.
                            if (!this.optionLocked) {
                                switch (this.menuOption) {
                                    case 10:
                                        graphics.drawImage(this.menuIcons[5], 120, this.firstItemY, 17);
                                        break;
                                    case 20:
                                        graphics.drawImage(this.menuIcons[6], 120, this.firstItemY +30, 17);
                                        break;
                                    case 30:
                                        graphics.drawImage(this.menuIcons[7], 120, this.firstItemY +60, 17);
                                        break;
                                    case 40:
                                        graphics.drawImage(this.menuIcons[8], 120, this.firstItemY +90, 17);
                                        break;
                                    case 50:
                                        graphics.drawImage(this.menuIcons[12], 120, this.firstItemY +120, 17);
                                        break;
                                    case 60:
                                        graphics.drawImage(this.menuIcons[9], 120, this.firstItemY +150, 17);
                                        break;
                                }
                            }
                        } else {
                            // The second layout ignores firstItemY: its rows sit at fixed y
                            // 55..235 while the highlight follows selectY, which scrollBy can
                            // shift away from them.
                            graphics.drawImage(this.menuIcons[11], 120, 55, 17);
                            graphics.drawImage(this.menuIcons[2], 120, 55 + 60, 17);
                            graphics.drawImage(this.menuIcons[3], 120, 55 + 120, 17);
                            graphics.drawImage(this.menuIcons[18], 120, 55 + 180, 17);
                            if (!this.optionLocked) {
                                switch (this.menuOption) {
                                    case 10:
                                        graphics.drawImage(this.menuIcons[10], 120, this.selectY, 17);
                                        break;
                                    case 30:
                                        graphics.drawImage(this.menuIcons[7], 120, this.selectY, 17);
                                        break;
                                    case 40:
                                        graphics.drawImage(this.menuIcons[8], 120, this.selectY, 17);
                                        break;
                                    case 80:
                                        graphics.drawImage(this.menuIcons[17], 120, this.selectY, 17);
                                        break;

                                }
                            }
                        }
                        // Frames 13..18 draw no arrows before tick wraps animFrame; the range
                        // check also keeps the index inside the 13-row tables.
                        if (this.animFrame >= 0 && this.animFrame <= 12) {
                            graphics.drawImage(this.arrowImages[3], this.arrowPosA[this.animFrame][0], this.arrowPosA[this.animFrame][1] - 20, 0);
                            graphics.drawImage(this.arrowImages[2], this.arrowPosB[this.animFrame][0], this.arrowPosB[this.animFrame][1] - 20, 0);
                            graphics.drawImage(this.arrowImages[1], this.arrowPosC[this.animFrame][0], this.arrowPosC[this.animFrame][1] - 20, 0);
                            graphics.drawImage(this.arrowImages[0], this.arrowPosD[this.animFrame][0], this.arrowPosD[this.animFrame][1] - 20, 0);
                        }
                        // Advances once per paint rather than per tick, so the animation speed
                        // follows how often the menu is repainted.
                        this.animFrame = (byte)(this.animFrame + 1);
                        break;
                    case 1:
                        graphics.setColor(150, 150, 150);
                        graphics.setColor(255, 255, 255);
                        // The level page draws no background here, only the prompt, the level
                        // number centred at y 77 and the back label at bottom right.
                        graphics.drawString("请按上下键选择：", 0, 0, 0);
                        graphics.drawString(new StringBuffer().append("第").append(this.currentLevel).append("关").toString(), 120, 77, 17);
                        graphics.setColor(255, 0, 0);
                        graphics.drawString("返回", 240, 320, 40);
                        break;
                    case 2:
                        //音量设置
                        graphics.setColor(67, 156, 202);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.drawImage(this.logo, 120, 16, 17);

                        // With volumePositions.length 5, x = 170 - (5 - i) * 20 gives 70, 90, 110,
                        // 130, 150 for i = 0..4; each bar is anchored bottom-left at y 160.
                        for (int i = 0; i < volumePositions.length; i++) {
                            graphics.drawImage(this.volumeImages[i], 170 - (volumePositions.length - i) * 20,
                                    160, 36);
                        }

                        // Draws volumeImages[5..9] on the same slots: x = 170 - (28 - i) * 20, so i
                        // = 23 lands on 70 and i = 27 on 150. Only i up to volumeIndex is drawn.
                        for (int i = 23; i <= 27; i++) {
                            if (i <= volumeIndex)
                                graphics.drawImage(this.volumeImages[i-18], 170 - (volumePositions.length - (i) + 23) * 20,
                                        160, 36);
                        }
                        graphics.setColor(255, 0, 0);
                        graphics.drawString("返回", 240, 320, 40);
                        break;
                    case 3:
                        //游戏介绍与操作说明
                        graphics.setClip(0,0,240,290);
                        // Line k sits at 24 * k + scrollOffset and k = 11 is skipped, leaving a
                        // blank line. At scrollOffset -400 the last line, k = 27, lands at 648 -
                        // 400 = 248, still inside the clip.
                        int py = 24;
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("五只可爱的小鸭子", 120, py + scrollOffset, 17);
                        graphics.drawString("由于贪玩在森林中",                   120, py * 2 + scrollOffset, 17);
                        graphics.drawString("迷路了，贪婪的胖",                   120, py * 3 + scrollOffset, 17);
                        graphics.drawString("子发现了它们，于",                   120, py * 4 + scrollOffset, 17);
                        graphics.drawString("是背着一个大口袋",  120, py * 5 + scrollOffset, 17);
                        graphics.drawString("躲藏起來，伺机抓",                    120, py * 6 + scrollOffset, 17);
                        graphics.drawString("住小鸭子们。回家",                   120, py * 7 + scrollOffset, 17);
                        graphics.drawString("之路危机四伏！用",                   120, py * 8 + scrollOffset, 17);
                        graphics.drawString("您的智慧帮小鸭们",                   120, py * 9 + scrollOffset, 17);
                        graphics.drawString("躲避胖子的抓捕",                   120, py * 10 + scrollOffset, 17);
                        graphics.drawString("游戏中小鸭子不受",                   120, py * 12 + scrollOffset, 17);
                        graphics.drawString("控制，玩家控制屏",                   120, py * 13 + scrollOffset, 17);
                        graphics.drawString("幕左上方的道具,",                   120, py * 14 + scrollOffset, 17);
                        graphics.drawString("依提示放到适当位",                   120, py * 15 + scrollOffset, 17);
                        graphics.drawString("置，鸭子利用道具",                   120, py * 16 + scrollOffset, 17);
                        graphics.drawString("躲避障碍及大胖子",                   120, py * 17 + scrollOffset, 17);
                        graphics.drawString("操作方法：",                   120, py * 18 + scrollOffset, 17);
                        graphics.drawString("1号键切换道具",              120, py * 19 + scrollOffset, 17);
                        graphics.drawString("2号键向上移动",              120, py * 20 + scrollOffset, 17);
                        graphics.drawString("3号键取消道具",              120, py * 21 + scrollOffset, 17);
                        graphics.drawString("4号键向左移动",              120, py * 22 + scrollOffset, 17);
                        graphics.drawString("5号键安放道具",               120, py * 23 + scrollOffset, 17);
                        graphics.drawString("6号键向右移动",              120, py * 24 + scrollOffset, 17);
                        graphics.drawString("7号键浏览地图",             120, py * 25 + scrollOffset, 17);
                        graphics.drawString("8号键向下移动",             120, py * 26 + scrollOffset, 17);
                        graphics.drawString("右软键回系统菜单",             120, py * 27 + scrollOffset, 17);

                        graphics.setColor(255, 0, 0);
                        graphics.setClip(0,0,240,320);
                        graphics.drawString("返回", 240, 320, 40);
                        break;
                    case 4:
                        //公司信息
                        graphics.setClip(0,0,240,290);
                        // Same placement rule as the help page for six lines; py is still in scope
                        // from case 3 because both cases share the switch block, but must be
                        // assigned again here.
                        py = 24;
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("公司简称：示例游戏", 120, py + scrollOffset, 17);
                        graphics.drawString("客服电话：", 120, py * 2 + scrollOffset, 17);
                        graphics.drawString("000-00000000", 120, py * 3 + scrollOffset, 17);
                        graphics.drawString("-0000",                  120, py * 4 + scrollOffset, 17);
                        graphics.drawString("客服邮箱",       120, py * 5 + scrollOffset, 17);
                        graphics.drawString("support@mail.example",                     120, py * 6 + scrollOffset, 17);
                        graphics.setColor(255, 0, 0);
                        graphics.setClip(0,0,240,320);
                        graphics.drawString("返回", 240, 320, 40);
                        break;
                    case 5:
                        // Pages 5 to 8 clear the whole screen to black, centre white text at
                        // mid-height and put one option label at bottom left and one at bottom
                        // right; onKey handles -6, -7 and, except on page 6, -22 on them.
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("连接网络", 120, 320 / 2, 17);
                        graphics.drawString("并退出游戏？" , 120, 320 / 2 + 20, 17);
                        graphics.drawString("否", 0, 320, 36);
                        graphics.drawString("是", 240, 320, 40);
                        break;
                    case 6:
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("确认退出", 120, 320 / 2, 17);
                        graphics.drawString("否", 0, 320, 36);
                        graphics.drawString("是", 240, 320, 40);
                        break;
                    case 7:
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setColor(255, 255, 255);

                        // menuIcons[16] is centred by its own width and height before the text is
                        // drawn over it.
                        graphics.drawImage(this.menuIcons[16], (240 - this.menuIcons[16].getWidth()) / 2,
                                (320 - this.menuIcons[16].getHeight()) / 2, 0);

                        graphics.drawString("更多精彩游戏", 120, 320 / 2, 17);
                        graphics.drawString("尽在游戏频道",                  120, 320 / 2 + 20, 17);
                        graphics.drawString("wap.games.example",                  120, 320 / 2 + 40, 17);
                        graphics.drawString("确认", 0, 320, 36);
                        graphics.drawString("退出", 240, 320, 40);
                        break;
                    case 8:
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("确认返回主菜单？", 120, 320 / 2, 17);
                        graphics.drawString("否", 0, 320, 36);
                        graphics.drawString("是", 240, 320, 40);
                }
        }
    }

    /**
     * Routes a key code by screenMode. 50, 52, 53, 54 and 56 are the MIDP codes for number keys 2,
     * 4, 5, 6 and 8, each handled like the negative code listed with it; playerState is used only
     * on page 2, duckMidlet only on pages 2, 5, 6 and 7.
     */
    public void onKey(int keyCode, PlayerState playerState, DuckMidlet duckMidlet) {
        switch (this.screenMode) {
            case 0:
                if (!this.showSecondMenu) {
                    switch (keyCode) {
                        case -22:
                        case -7:
                            screenMode = 0;
                            break;
                        case -5:
                        case 53:
                            // tick has no case for 5, so it stays set until onKeyReleased clears
                            // it when the select key comes up.
                            if (!busy) {
                                screenState = 1;
                                pendingAction = 5;
                                needsRedraw = true;
                            }
                            break;
                        case -2:
                        case 56:
                            // Down steps menuOption by +10 and wraps 60 -> 70 -> 10, then locks
                            // the menu: busy blocks further keys until tick has counted seven
                            // ticks.
                            if (!busy) {
                                this.selectedIndex = -1;
                                if (!this.optionLocked)
                                    this.menuOption = (byte) (this.menuOption + 10);
                                if (this.menuOption > 60)
                                    this.menuOption = 10;
                                this.optionLocked = true;
                                pendingAction = -2;
                                needsRedraw = true;
                                busy = true;
                            }
                            break;
                        case -1:
                        case 50:
                            // Up wraps the other way, 10 -> 0 -> 60; pendingAction 2 rather than
                            // -2 records the direction, and tick settles both alike.
                            if (!busy) {
                                this.selectedIndex = -1;
                                if (!this.optionLocked)
                                    this.menuOption = (byte) (this.menuOption - 10);
                                if (this.menuOption < 10)
                                    this.menuOption = 60;
                                this.optionLocked = true;
                                pendingAction = 2;
                                needsRedraw = true;
                                busy = true;
                            }
                            break;
                    }

                } else {

                    switch (keyCode) {
                        case -22:
                        case -7:
                            screenMode = 0;
                            break;
                        case -5:
                        case 53:
                            if (!busy) {
                                screenState = 1;
                                pendingAction = 5;
                                needsRedraw = true;
                            }
                            break;
                        case -2:
                        case 56:
                            // Example: selectY 175 + 60 = 235 gives option 80, and 235 + 60 = 295
                            // is past 235 so it wraps to 55, option 10. If scrollBy has moved
                            // selectY off the 55 + 60k grid, no branch matches and menuOption
                            // keeps its old value.
                            if (!busy) {
                                selectedIndex = -1;
                                if (!optionLocked) {
                                    selectY += 60;
                                    if (selectY > 235) {
                                        selectY = 55;
                                    }
                                    if (selectY == 55) {
                                        menuOption = 10;
                                    } else if (selectY == 115) {
                                        menuOption = 30;
                                    } else if (selectY == 175) {
                                        menuOption = 40;
                                    } else if (selectY == 235) {
                                        menuOption = 80;
                                    }
                                }
                                optionLocked = true;
                                pendingAction = -2;
                                needsRedraw = true;
                                busy = true;
                            }
                            break;
                        case -1:
                        case 50:
                            // Up mirrors down: 55 - 60 = -5 is below 55 and wraps to 235, option
                            // 80.
                            if (!busy) {
                                selectedIndex = -1;
                                if (!optionLocked) {
                                    selectY -= 60;
                                    if (selectY < 55) {
                                        selectY = 235;
                                    }
                                    if (selectY == 55) {
                                        menuOption = 10;
                                    } else if (selectY == 115) {
                                        menuOption = 30;
                                    } else if (selectY == 175) {
                                        menuOption = 40;
                                    } else if (selectY == 235) {
                                        menuOption = 80;
                                    }
                                }
                                optionLocked = true;
                                pendingAction = 2;
                                needsRedraw = true;
                                busy = true;
                            }
                            break;
                    }
                }
                break;
            case 1:
                switch (keyCode) {
                    case -22:
                    case -7:
                        screenMode = 0;
                        break;
                    case -2:
                    case 56:
                        // Down raises the level: the <= 9 check stops it at 10, then it is clamped
                        // to levelCount; e.g. with levelCount 5, level 5 becomes 6 and is clamped
                        // back to 5.
                        if (currentLevel <= 9)
                            currentLevel++;
                        if (currentLevel > levelCount)
                            currentLevel = levelCount;
                        break;
                    case -1:
                    case 50:
                        // Up lowers the level, never below 1.
                        currentLevel--;
                        if (currentLevel < 1)
                            currentLevel = 1;
                        break;
                }
                break;
            case 2:
                switch (keyCode) {
                    case -22:
                    case -7:
                        screenMode = 0;
                        break;
                    case -4:
                    case 54:
                        // Right raises volumeIndex by one (capped at 27) and playerState.volume by
                        // 20 (capped at 100), turns sound on and calls playSound with the new
                        // volume. The two values are clamped separately, so they move in step only
                        // while neither is at its limit.
                        volumeIndex++;

                        duckMidlet.canvas.isSound = true;
                        playerState.volume += 20;
                        if (playerState.volume > 100)
                            playerState.volume = 100;
                        duckMidlet.canvas.playSound(duckMidlet.canvas.isSound, true, 4, playerState.volume);
                        if (volumeIndex > 27)
                            volumeIndex = 27;
                        break;
                    case -3:
                    case 52:
                        // Left lowers volumeIndex (floor 22) and volume by 20 (floor 0). playSound
                        // runs before the floor check, so with isSound true, index 23 and volume
                        // 20, it is called with true and volume 0, and only then is isSound
                        // cleared.
                        volumeIndex--;
                        {
                            playerState.volume -= 20;
                            if (playerState.volume <= 0)
                                playerState.volume = 0;
                            duckMidlet.canvas.playSound(duckMidlet.canvas.isSound, true, 4, playerState.volume);
                        }
                        if (volumeIndex <= 22) {
                            volumeIndex = 22;
                            duckMidlet.canvas.isSound = false;
                        }
                        break;

                }
                break;
            case 3:
            case 4:
                switch (keyCode) {
                    case -22:
                    case -7:
                        screenMode = 0;
                        break;
                    case -2:
                    case 56:
                        // Down scrolls the text up 5 pixels at a time, to at most -400; up scrolls
                        // it back, to at most 20.
                        scrollOffset -= 5;
                        if(scrollOffset < -400) scrollOffset = -400;
                        break;
                    case -1:
                    case 50:
                        scrollOffset += 5;
                        if(scrollOffset > 20) scrollOffset = 20;
                        break;
                }
                break;

            case 5:
                switch (keyCode) {
                    case -22:
                    case -7:
                        // "是" runs openGamesSite and then quit.
                        duckMidlet.openGamesSite();
                        duckMidlet.quit();
                        break;

                    case -6:
                        screenMode = 0;
                        break;
                }
                break;
            case 6:
                switch (keyCode) {
                    // Only -7 quits here; -22, which acts with -7 on the other pages, is not
                    // handled on this one.
                    case -7:
                        duckMidlet.quit();
                        break;

                    case -6:
                        screenMode = 0;
                        break;
                }
                break;
            case 7:
                switch (keyCode) {
                    case -22:
                    case -7:
                        // On this page -22 and -7 quit without calling openGamesSite.
                        duckMidlet.quit();
                        break;

                    // On this page the left key is the one that calls openGamesSite.
                    case -6:
                        duckMidlet.openGamesSite();
                        duckMidlet.quit();
                        break;
                }
                break;
            case 8:
                switch (keyCode) {
                    case -22:
                    case -7:
                        // Confirming also clears showSecondMenu, so the main menu comes back in
                        // the six-row layout; -6 returns and keeps the current layout.
                        screenMode = 0;
                        showSecondMenu = false;
                        break;

                    case -6:
                        screenMode = 0;
                        break;
                }
                break;

        }
    }

    /**
     * Releasing select clears pendingAction only when no move is running; during a move it holds
     * -2 or 2, which tick needs to finish the move, and clearing it then would leave busy and
     * optionLocked set.
     */
    public void onKeyReleased(int keyCode) {

        switch (keyCode) {
            case -5:
            case 53:
                if (!this.busy) {
                    this.pendingAction = 0;
                }
        }
    }

    /**
     * Shifts the first layout's rows and the second layout's highlight by offsetY; the second
     * layout's rows stay fixed, so any shift moves its highlight away from them.
     */
    public void scrollBy(int offsetX, int offsetY) {
        this.firstItemY += offsetY;
        this.selectY += offsetY;
    }

    /**
     * Works only on the main menu. A move counts only while optionLocked is set: fadeCounter runs
     * 1..6 over the first six ticks, and on the seventh (7 > 6) busy and optionLocked clear,
     * fadeCounter returns to 0 and selectedIndex takes menuOption's row.
     */
    public void tick() {
        switch (this.screenMode) {
            case 0:
                // Wrapping after 18 gives frames 13..18, a pause with no arrows, before the
                // animation restarts at frame 0.
                if (this.animFrame > 18)
                    this.animFrame = 0;
                this.blinkTimer++;
                if (this.blinkTimer > 5)
                    this.blinkTimer = 0;
                switch (this.pendingAction) {
                    case -2:
                        if (this.optionLocked)
                            this.fadeCounter++;
                        // This break leaves the pendingAction switch, so nothing else happens on
                        // counting ticks.
                        if (this.fadeCounter <= 6 && this.fadeCounter > 0) {
                            scrollBy(0, 0);
                            break;
                        }
                        if (this.fadeCounter > 6) {
                            this.busy = false;
                            // Options 10..60 map to rows 0..5; 80 has no case, so after a move
                            // onto it selectedIndex keeps the -1 that onKey set.
                            switch (this.menuOption) {
                                case 10:
                                    this.selectedIndex = 0;
                                    break;
                                case 20:
                                    this.selectedIndex = 1;
                                    break;
                                case 30:
                                    this.selectedIndex = 2;
                                    break;
                                case 40:
                                    this.selectedIndex = 3;
                                    break;
                                case 50:
                                    this.selectedIndex = 4;
                                    break;
                                case 60:
                                    this.selectedIndex = 5;
                                    break;
                            }
                            this.optionLocked = false;
                            this.fadeCounter = 0;
                        }
                        break;
                    // Settles an upward move exactly as the -2 case settles a downward one.
                    case 2:
                        if (this.optionLocked)
                            this.fadeCounter++;
                        if (this.fadeCounter <= 6 && this.fadeCounter > 0) {
                            scrollBy(0, 0);
                            break;
                        }
                        if (this.fadeCounter > 6) {
                            this.busy = false;
                            switch (this.menuOption) {
                                case 10:
                                    this.selectedIndex = 0;
                                    break;
                                case 20:
                                    this.selectedIndex = 1;
                                    break;
                                case 30:
                                    this.selectedIndex = 2;
                                    break;
                                case 40:
                                    this.selectedIndex = 3;
                                    break;
                                case 50:
                                    this.selectedIndex = 4;
                                    break;
                                case 60:
                                    this.selectedIndex = 5;
                                    break;
                            }
                            this.optionLocked = false;
                            this.fadeCounter = 0;
                        }
                        break;

                }
        }
    }
}
