/*
 * Drives a screen where the user picks a wallpaper from a grid of 230 cells, previews it in a
 * large main image, and sets how often the wallpaper changes on its own. onCreate inflates the
 * layout and wires each cell. Unlocked cells show a thumbnail from
 * WallpaperCollection.WALLPAPER_IMAGES and, when tapped, store their index in AppPrefs; locked
 * cells show a key image and open a dialog. The stored index is the shared state: the main image,
 * the red frame highlight and its removal all read it back from AppPrefs rather than from a field.
 * onResume redraws from that index, onPause finishes the activity, and onDestroy drops the
 * drawables. The interval dialog enables toggles by the collection's completion percent, keeps at
 * most one checked, and on confirm saves a changed interval and restarts WallpaperScheduler's
 * timer.
 */
package org.garvivo.android.catphotowallpaper.activity;

import android.app.AlarmManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import k1.AppPrefs;
import k1.WallpaperCollection;
import k1.WallpaperScheduler;

import m1.AlertDialogHelper;
import m1.DisplayUtils;

import org.garvivo.android.catphotowallpaper.R;

// 壁紙の着せ替え画面
public class WallpaperKisekaeActivity extends BaseActivity {
    /**
     * Resource ids of the 230 grid cells, in order. A cell's position in this array is the
     * wallpaper index passed to WallpaperCollection and stored in AppPrefs, so ImageItem001 is
     * index 0. Each id must name an ImageView whose parent is a FrameLayout, because the highlight
     * and badge code cast getParent() to FrameLayout. itemViews and both loops over the cells size
     * themselves from this array's length, so adding a cell means adding its id here.
     */
    private static final int[] imageItemIds = {
            R.id.ImageItem001,
            R.id.ImageItem002,
            R.id.ImageItem003,
            R.id.ImageItem004,
            R.id.ImageItem005,
            R.id.ImageItem006,
            R.id.ImageItem007,
            R.id.ImageItem008,
            R.id.ImageItem009,
            R.id.ImageItem010,
            R.id.ImageItem011,
            R.id.ImageItem012,
            R.id.ImageItem013,
            R.id.ImageItem014,
            R.id.ImageItem015,
            R.id.ImageItem016,
            R.id.ImageItem017,
            R.id.ImageItem018,
            R.id.ImageItem019,
            R.id.ImageItem020,
            R.id.ImageItem021,
            R.id.ImageItem022,
            R.id.ImageItem023,
            R.id.ImageItem024,
            R.id.ImageItem025,
            R.id.ImageItem026,
            R.id.ImageItem027,
            R.id.ImageItem028,
            R.id.ImageItem029,
            R.id.ImageItem030,
            R.id.ImageItem031,
            R.id.ImageItem032,
            R.id.ImageItem033,
            R.id.ImageItem034,
            R.id.ImageItem035,
            R.id.ImageItem036,
            R.id.ImageItem037,
            R.id.ImageItem038,
            R.id.ImageItem039,
            R.id.ImageItem040,
            R.id.ImageItem041,
            R.id.ImageItem042,
            R.id.ImageItem043,
            R.id.ImageItem044,
            R.id.ImageItem045,
            R.id.ImageItem046,
            R.id.ImageItem047,
            R.id.ImageItem048,
            R.id.ImageItem049,
            R.id.ImageItem050,
            R.id.ImageItem051,
            R.id.ImageItem052,
            R.id.ImageItem053,
            R.id.ImageItem054,
            R.id.ImageItem055,
            R.id.ImageItem056,
            R.id.ImageItem057,
            R.id.ImageItem058,
            R.id.ImageItem059,
            R.id.ImageItem060,
            R.id.ImageItem061,
            R.id.ImageItem062,
            R.id.ImageItem063,
            R.id.ImageItem064,
            R.id.ImageItem065,
            R.id.ImageItem066,
            R.id.ImageItem067,
            R.id.ImageItem068,
            R.id.ImageItem069,
            R.id.ImageItem070,
            R.id.ImageItem071,
            R.id.ImageItem072,
            R.id.ImageItem073,
            R.id.ImageItem074,
            R.id.ImageItem075,
            R.id.ImageItem076,
            R.id.ImageItem077,
            R.id.ImageItem078,
            R.id.ImageItem079,
            R.id.ImageItem080,
            R.id.ImageItem081,
            R.id.ImageItem082,
            R.id.ImageItem083,
            R.id.ImageItem084,
            R.id.ImageItem085,
            R.id.ImageItem086,
            R.id.ImageItem087,
            R.id.ImageItem088,
            R.id.ImageItem089,
            R.id.ImageItem090,
            R.id.ImageItem091,
            R.id.ImageItem092,
            R.id.ImageItem093,
            R.id.ImageItem094,
            R.id.ImageItem095,
            R.id.ImageItem096,
            R.id.ImageItem097,
            R.id.ImageItem098,
            R.id.ImageItem099,
            R.id.ImageItem100,
            R.id.ImageItem101,
            R.id.ImageItem102,
            R.id.ImageItem103,
            R.id.ImageItem104,
            R.id.ImageItem105,
            R.id.ImageItem106,
            R.id.ImageItem107,
            R.id.ImageItem108,
            R.id.ImageItem109,
            R.id.ImageItem110,
            R.id.ImageItem111,
            R.id.ImageItem112,
            R.id.ImageItem113,
            R.id.ImageItem114,
            R.id.ImageItem115,
            R.id.ImageItem116,
            R.id.ImageItem117,
            R.id.ImageItem118,
            R.id.ImageItem119,
            R.id.ImageItem120,
            R.id.ImageItem121,
            R.id.ImageItem122,
            R.id.ImageItem123,
            R.id.ImageItem124,
            R.id.ImageItem125,
            R.id.ImageItem126,
            R.id.ImageItem127,
            R.id.ImageItem128,
            R.id.ImageItem129,
            R.id.ImageItem130,
            R.id.ImageItem131,
            R.id.ImageItem132,
            R.id.ImageItem133,
            R.id.ImageItem134,
            R.id.ImageItem135,
            R.id.ImageItem136,
            R.id.ImageItem137,
            R.id.ImageItem138,
            R.id.ImageItem139,
            R.id.ImageItem140,
            R.id.ImageItem141,
            R.id.ImageItem142,
            R.id.ImageItem143,
            R.id.ImageItem144,
            R.id.ImageItem145,
            R.id.ImageItem146,
            R.id.ImageItem147,
            R.id.ImageItem148,
            R.id.ImageItem149,
            R.id.ImageItem150,
            R.id.ImageItem151,
            R.id.ImageItem152,
            R.id.ImageItem153,
            R.id.ImageItem154,
            R.id.ImageItem155,
            R.id.ImageItem156,
            R.id.ImageItem157,
            R.id.ImageItem158,
            R.id.ImageItem159,
            R.id.ImageItem160,
            R.id.ImageItem161,
            R.id.ImageItem162,
            R.id.ImageItem163,
            R.id.ImageItem164,
            R.id.ImageItem165,
            R.id.ImageItem166,
            R.id.ImageItem167,
            R.id.ImageItem168,
            R.id.ImageItem169,
            R.id.ImageItem170,
            R.id.ImageItem171,
            R.id.ImageItem172,
            R.id.ImageItem173,
            R.id.ImageItem174,
            R.id.ImageItem175,
            R.id.ImageItem176,
            R.id.ImageItem177,
            R.id.ImageItem178,
            R.id.ImageItem179,
            R.id.ImageItem180,
            R.id.ImageItem181,
            R.id.ImageItem182,
            R.id.ImageItem183,
            R.id.ImageItem184,
            R.id.ImageItem185,
            R.id.ImageItem186,
            R.id.ImageItem187,
            R.id.ImageItem188,
            R.id.ImageItem189,
            R.id.ImageItem190,
            R.id.ImageItem191,
            R.id.ImageItem192,
            R.id.ImageItem193,
            R.id.ImageItem194,
            R.id.ImageItem195,
            R.id.ImageItem196,
            R.id.ImageItem197,
            R.id.ImageItem198,
            R.id.ImageItem199,
            R.id.ImageItem200,
            R.id.ImageItem201,
            R.id.ImageItem202,
            R.id.ImageItem203,
            R.id.ImageItem204,
            R.id.ImageItem205,
            R.id.ImageItem206,
            R.id.ImageItem207,
            R.id.ImageItem208,
            R.id.ImageItem209,
            R.id.ImageItem210,
            R.id.ImageItem211,
            R.id.ImageItem212,
            R.id.ImageItem213,
            R.id.ImageItem214,
            R.id.ImageItem215,
            R.id.ImageItem216,
            R.id.ImageItem217,
            R.id.ImageItem218,
            R.id.ImageItem219,
            R.id.ImageItem220,
            R.id.ImageItem221,
            R.id.ImageItem222,
            R.id.ImageItem223,
            R.id.ImageItem224,
            R.id.ImageItem225,
            R.id.ImageItem226,
            R.id.ImageItem227,
            R.id.ImageItem228,
            R.id.ImageItem229,
            R.id.ImageItem230
    };

    // メイン画像
    private ImageView mainImage = null;
    // アイテム画像群
    private final ImageView[] itemViews = new ImageView[imageItemIds.length];

    // Newバッジ の追加
    private void addNewBadge(FrameLayout parent) {
        // Builds a fresh badge view on each call and keeps no reference to it, so removeBadge can
        // find it again only by its position in the parent.
        ImageView newItem = new ImageView(this);
        newItem.setImageResource(R.drawable.img_item_new);

        // WRAP_CONTENT keeps the badge at its drawable's own size, and the bottom-right gravity
        // pins it to the corner of the cell's FrameLayout, on top of the thumbnail.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        newItem.setLayoutParams(param);

        // Appended after the thumbnail, so in a cell that holds only the thumbnail the badge
        // becomes child 1, which is the slot removeBadge looks up.
        parent.addView(newItem);
    }

    // 選択中フレームのハイライトを消す
    private void clearSelectedFrame() {
        // Reads the index that is still stored in AppPrefs, so this must run before a new index is
        // saved; otherwise it would clear the new frame and leave the old one red.
        int selectedIndex = AppPrefs.getInstance().getSelectedWallpaperIndex();

        // The thumbnail view keeps its image. The highlight lives on the background of its
        // FrameLayout parent, so that background is what gets reset here.
        FrameLayout parent = (FrameLayout) itemViews[selectedIndex].getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
    }

    // イメージの解放
    private void releaseImages() {
        // Setting null drawables on the main image and on every grid cell drops the views'
        // references to their images as the screen is torn down.
        mainImage.setImageDrawable(null);
        for (int i = 0; i < imageItemIds.length; i++) {
            itemViews[i].setImageDrawable(null);
        }
    }

    // かんたんNEW解除
    private void removeBadge(FrameLayout parent) {
        // Expects the badge at child 1, with the thumbnail at child 0 because addNewBadge appends.
        // If the cell has no second child, getChildAt returns null and nothing changes.
        View view = parent.getChildAt(1);
        if (view != null) {
            // GONE hides the badge and takes it out of layout without detaching it, so the cell's
            // child count stays the same.
            view.setVisibility(View.GONE);
        }
    }

    // いまアクティベートなFrameにアクションを出すようにする
    private void highlightSelectedFrame() {
        // Uses the same lookup as clearSelectedFrame but paints the parent frame red. It is called
        // after the new index is saved, so the red frame follows the current choice.
        int selectedIndex = AppPrefs.getInstance().getSelectedWallpaperIndex();

        FrameLayout parent = (FrameLayout) itemViews[selectedIndex].getParent();
        parent.setBackgroundColor(Color.RED);
    }

    // ImageMain を割り当てて用意
    private void bindMainImage() {
        // Cached once so updateMainImage and releaseImages can reach the preview directly. It
        // stays null until initLayout runs.
        mainImage = findViewById(R.id.ImageMain);
    }

    // いろいろなイベントハンドラを設定していきます
    private void bindViews() {

        // Plays the click sound, then calls applyWallpaper(). The button passes no index of its
        // own.
        findViewById(R.id.ImageSetWallpaper).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playClickSound();
                applyWallpaper();
            }
        });

        // The back area closes this screen; finishing leads to onDestroy, where the images are
        // released.
        findViewById(R.id.LayoutBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playClickSound();
                finish();
            }
        });

        // The completion rate is formatted into the wallpaper_complete_ratio string once, at
        // setup. It is not refreshed in onResume.
        TextView textCompleteRate = findViewById(R.id.TextCompleteRate);
        textCompleteRate.setText(getString(R.string.wallpaper_complete_ratio, WallpaperCollection.getInstance().getCompleteRate()));

        // Unlike the other buttons, this one opens the interval dialog without a click sound. The
        // listener is attached for every Remote Config type; the type only decides whether the
        // button is visible.
        findViewById(R.id.LayoutRandomWallpaperButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAutoWallpaperDialog();
            }
        });

        // Remote Config の値でヘッダと自動壁紙ボタンの表示を切り替える
        long type = FirebaseRemoteConfig.getInstance().getLong("complete_rate_type");
        // Type 0 clears the header tint and hides the rate. Like type 1, it falls through to the
        // end of the method, where the random-wallpaper button is hidden.
        if (type == 0) {
            findViewById(R.id.LayoutHeader).setBackgroundColor(Color.TRANSPARENT);
            textCompleteRate.setVisibility(View.GONE);
        } else if (type == 1) {
            // #66000000 is ARGB: black with alpha 0x66 (102 of 255, about 40 percent), giving a
            // translucent band behind the rate text.
            findViewById(R.id.LayoutHeader).setBackgroundColor(Color.parseColor("#66000000"));
            textCompleteRate.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // Type 2 is the only case that shows the random-wallpaper button.
            findViewById(R.id.LayoutHeader).setBackgroundColor(Color.parseColor("#66000000"));
            textCompleteRate.setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutRandomWallpaperButton).setVisibility(View.VISIBLE);
            // Returning here skips the GONE at the end, which would otherwise hide the button that
            // was just made visible.
            return;
        } else {
            // 想定外の値では何も変えない
            return;
        }

        // Reached only for types 0 and 1. Any other value returned earlier and leaves the button
        // as the layout defines it.
        findViewById(R.id.LayoutRandomWallpaperButton).setVisibility(View.GONE);
    }

    /**
     * Setup order matters. The content view must exist before any findViewById call, and
     * setupItems must fill itemViews before refreshState in onResume reads them through
     * highlightSelectedFrame.
     */
    private void initLayout() {
        setContentView(R.layout.activity_wallpaper_kisekae);

        bindMainImage();
        setupItems();
        bindViews();
    }

    // 着せ替えアイテムの設定
    private void setupItems() {

        // サイズの調整
        int width = DisplayUtils.getScreenWidth(this)/6;

        // Each cell's side is one sixth of the screen width; for example, a screen 1080 px wide
        // gives 180 × 180 px cells. One LayoutParams object is shared by every cell, so all cells
        // get the same square size.
        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width);

        // アイテム画像群のセットアップ
        int outerMargin = DisplayUtils.dpToPx(getApplicationContext(), 2);


        // Held in a final local so the click listeners created inside the loop can capture it.
        final WallpaperCollection collection = WallpaperCollection.getInstance();
        for (int i = 0; i < imageItemIds.length; i++) {
            // Each view is found through the ids table, so itemViews[i] and wallpaper index i line
            // up everywhere else on this screen.
            this.itemViews[i] = findViewById(imageItemIds[i]);

            // Equal padding on all four sides, taken from DisplayUtils.dpToPx for 2, leaves a gap
            // around the thumbnail inside the cell.
            this.itemViews[i].setPadding(outerMargin, outerMargin, outerMargin, outerMargin);
            this.itemViews[i].setLayoutParams(param);

            // Column 1 of a WALLPAPER_IMAGES row is the grid thumbnail; updateMainImage uses
            // column 0 for the full image. Locked cells show the key drawable but still get the
            // click listener, which sends them to showDisableDialog.
            if (collection.isUnlocked(i)) {
                // 解放済みの壁紙
                itemViews[i].setImageResource(WallpaperCollection.WALLPAPER_IMAGES[i][1]);
            } else {
                // 開けなかった壁紙
                itemViews[i].setImageResource(R.drawable.img_clock_key);
            }
            // The index is stored as a boxed Integer tag so one listener shape serves every cell.
            // onClick unboxes it with the (int) cast.
            itemViews[i].setTag(i);
            // 壁紙をアクティベートするときの処理
            this.itemViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playClickSound();

                    // Whether the cell is unlocked is read from the collection at tap time, not
                    // taken from what the cell showed at setup.
                    int index = (int) v.getTag();
                    // For an unlocked cell the steps run in this order: clear the old frame using
                    // the index still stored, save the new index, redraw the main image, then
                    // paint the new frame. Example: with 3 selected, tapping cell 7 clears frame
                    // 3, saves 7, shows WALLPAPER_IMAGES[7][0] and turns frame 7 red. Tapping the
                    // cell that is already selected clears and repaints the same frame.
                    if (collection.isUnlocked(index)) {
                        // 以前の選択のハイライトを消す
                        clearSelectedFrame();
                        // プリファレンス保存
                        AppPrefs.getInstance().setSelectedWallpaperIndex(index);
                        // メイン画像を更新
                        updateMainImage();
                        // Frame をアクティベート
                        highlightSelectedFrame();
                        // The NEW flag is cleared only on the first tap of an unlocked cell. The
                        // flag is written back to the collection and the badge is hidden in place,
                        // without rebuilding the grid.
                        if (collection.isNew(index)) {
                            collection.setNew(index, false);
                            // NEW バッジを消す
                            removeBadge((FrameLayout) itemViews[index].getParent());
                        }
                    } else {
                        // Disable ダイアログを表示
                        showDisableDialog();
                    }
                }

            });

            // NEW バッジ表示
            if (collection.isNew(i)) {
                // Badges are added at setup only for cells whose NEW flag is set, so a cell
                // cleared on an earlier visit gets none. A locked cell also gets a badge if isNew
                // returns true for it.
                addNewBadge((FrameLayout) itemViews[i].getParent());
            }

        }
    }

    // 自動壁紙変更の間隔設定ダイアログ
    private void showAutoWallpaperDialog() {

        // Inflated with a null parent because the view is handed to AlertDialogHelper through
        // setDialogView rather than attached here.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_automatic_wallpaper_setting, null);
        final AlertDialogHelper dialog = new AlertDialogHelper(this);
        dialog.setDialogView(view);

        // Seven rows, each a label and a toggle, run from 24 hours down to 15 minutes. Each label
        // and its toggle are enabled or disabled together below.
        final TextView text24h = view.findViewById(R.id.Text24h);
        final TextView text12h = view.findViewById(R.id.Text12h);
        final TextView text6h = view.findViewById(R.id.Text6h);
        final TextView text3h = view.findViewById(R.id.Text3h);
        final TextView text1h = view.findViewById(R.id.Text1h);
        final TextView text30m = view.findViewById(R.id.Text30m);
        final TextView text15m = view.findViewById(R.id.Text15m);

        final ToggleButton toggle24h = view.findViewById(R.id.Toggle24h);
        final ToggleButton toggle12h = view.findViewById(R.id.Toggle12h);
        final ToggleButton toggle6h = view.findViewById(R.id.Toggle6h);
        final ToggleButton toggle3h = view.findViewById(R.id.Toggle3h);
        final ToggleButton toggle1h = view.findViewById(R.id.Toggle1h);
        final ToggleButton toggle30m = view.findViewById(R.id.Toggle30m);
        final ToggleButton toggle15m = view.findViewById(R.id.Toggle15m);

        // Each band of the completion percent unlocks one more interval, from longest to shortest:
        // below 50 none, 50–59 adds 24h, 60–69 12h, 70–79 6h, 80–89 3h, 90–94 1h, 95–99 30m, and
        // 100 or more 15m. Example: 72 lands in the below-80 branch, so 24h, 12h and 6h are
        // clickable and the other four are grey. Disabled rows get the *_disable strings, grey
        // text and setClickable(false).
        int complete = WallpaperCollection.getInstance().getCompletePercent();
        // 0 ~ 49 %
        if (complete < 50) {
            // setClickable(false) only blocks taps. setChecked from code still works, so a saved
            // interval can show as checked on a toggle that is disabled here.
            text24h.setText(R.string.automatic_wallpaper_setting_24h_disable);
            text24h.setTextColor(Color.GRAY);
            toggle24h.setClickable(false);

            text12h.setText(R.string.automatic_wallpaper_setting_12h_disable);
            text12h.setTextColor(Color.GRAY);
            toggle12h.setClickable(false);

            text6h.setText(R.string.automatic_wallpaper_setting_06h_disable);
            text6h.setTextColor(Color.GRAY);
            toggle6h.setClickable(false);

            text3h.setText(R.string.automatic_wallpaper_setting_03h_disable);
            text3h.setTextColor(Color.GRAY);
            toggle3h.setClickable(false);

            text1h.setText(R.string.automatic_wallpaper_setting_01h_disable);
            text1h.setTextColor(Color.GRAY);
            toggle1h.setClickable(false);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 50 ~ 59 %
        else if (complete < 60) {
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h_disable);
            text12h.setTextColor(Color.GRAY);
            toggle12h.setClickable(false);

            text6h.setText(R.string.automatic_wallpaper_setting_06h_disable);
            text6h.setTextColor(Color.GRAY);
            toggle6h.setClickable(false);

            text3h.setText(R.string.automatic_wallpaper_setting_03h_disable);
            text3h.setTextColor(Color.GRAY);
            toggle3h.setClickable(false);

            text1h.setText(R.string.automatic_wallpaper_setting_01h_disable);
            text1h.setTextColor(Color.GRAY);
            toggle1h.setClickable(false);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 60 ~ 69
        else if (complete < 70) {
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h_disable);
            text6h.setTextColor(Color.GRAY);
            toggle6h.setClickable(false);

            text3h.setText(R.string.automatic_wallpaper_setting_03h_disable);
            text3h.setTextColor(Color.GRAY);
            toggle3h.setClickable(false);

            text1h.setText(R.string.automatic_wallpaper_setting_01h_disable);
            text1h.setTextColor(Color.GRAY);
            toggle1h.setClickable(false);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 70 ~ 79
        else if (complete < 80) {
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h);
            text6h.setTextColor(Color.BLACK);
            toggle6h.setClickable(true);

            text3h.setText(R.string.automatic_wallpaper_setting_03h_disable);
            text3h.setTextColor(Color.GRAY);
            toggle3h.setClickable(false);

            text1h.setText(R.string.automatic_wallpaper_setting_01h_disable);
            text1h.setTextColor(Color.GRAY);
            toggle1h.setClickable(false);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 80 ~ 89
        else if (complete < 90) {
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h);
            text6h.setTextColor(Color.BLACK);
            toggle6h.setClickable(true);

            text3h.setText(R.string.automatic_wallpaper_setting_03h);
            text3h.setTextColor(Color.BLACK);
            toggle3h.setClickable(true);

            text1h.setText(R.string.automatic_wallpaper_setting_01h_disable);
            text1h.setTextColor(Color.GRAY);
            toggle1h.setClickable(false);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 90 ~ 94
        else if (complete < 95) {
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h);
            text6h.setTextColor(Color.BLACK);
            toggle6h.setClickable(true);

            text3h.setText(R.string.automatic_wallpaper_setting_03h);
            text3h.setTextColor(Color.BLACK);
            toggle3h.setClickable(true);

            text1h.setText(R.string.automatic_wallpaper_setting_01h);
            text1h.setTextColor(Color.BLACK);
            toggle1h.setClickable(true);

            text30m.setText(R.string.automatic_wallpaper_setting_30m_disable);
            text30m.setTextColor(Color.GRAY);
            toggle30m.setClickable(false);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }
        // 100 ~
        else if (complete >= 100) {
            // Tested before the final else, so that else covers only 95 to 99.
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h);
            text6h.setTextColor(Color.BLACK);
            toggle6h.setClickable(true);

            text3h.setText(R.string.automatic_wallpaper_setting_03h);
            text3h.setTextColor(Color.BLACK);
            toggle3h.setClickable(true);

            text1h.setText(R.string.automatic_wallpaper_setting_01h);
            text1h.setTextColor(Color.BLACK);
            toggle1h.setClickable(true);

            text30m.setText(R.string.automatic_wallpaper_setting_30m);
            text30m.setTextColor(Color.BLACK);
            toggle30m.setClickable(true);

            text15m.setText(R.string.automatic_wallpaper_setting_15m);
            text15m.setTextColor(Color.BLACK);
            toggle15m.setClickable(true);
        }
        // 95 ~ 99
        else {
            // Same as the 100-or-more branch, except that the 15-minute row stays disabled.
            text24h.setText(R.string.automatic_wallpaper_setting_24h);
            text24h.setTextColor(Color.BLACK);
            toggle24h.setClickable(true);

            text12h.setText(R.string.automatic_wallpaper_setting_12h);
            text12h.setTextColor(Color.BLACK);
            toggle12h.setClickable(true);

            text6h.setText(R.string.automatic_wallpaper_setting_06h);
            text6h.setTextColor(Color.BLACK);
            toggle6h.setClickable(true);

            text3h.setText(R.string.automatic_wallpaper_setting_03h);
            text3h.setTextColor(Color.BLACK);
            toggle3h.setClickable(true);

            text1h.setText(R.string.automatic_wallpaper_setting_01h);
            text1h.setTextColor(Color.BLACK);
            toggle1h.setClickable(true);

            text30m.setText(R.string.automatic_wallpaper_setting_30m);
            text30m.setTextColor(Color.BLACK);
            toggle30m.setClickable(true);

            text15m.setText(R.string.automatic_wallpaper_setting_15m_disable);
            text15m.setTextColor(Color.GRAY);
            toggle15m.setClickable(false);
        }

        // 選択が重複しないよう、他のトグルを外す
        toggle24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Each toggle's listener unchecks the other six when it turns on, so at most one
            // toggle stays checked. Turning a toggle off changes nothing else. An uncheck that
            // changes a toggle fires that toggle's listener with isChecked false, which does
            // nothing, so the listeners do not call each other in a loop.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle12h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle30m.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        // Same rule as the 24-hour listener, with this toggle left out of the list.
        toggle12h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle30m.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        toggle6h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle12h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle30m.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        toggle3h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle12h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle30m.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        toggle1h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle12h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle30m.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        toggle30m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle12h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle15m.setChecked(false);
                }
            }
        });

        toggle15m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggle24h.setChecked(false);
                    toggle12h.setChecked(false);
                    toggle6h.setChecked(false);
                    toggle3h.setChecked(false);
                    toggle1h.setChecked(false);
                    toggle30m.setChecked(false);
                }
            }
        });

        // dialog with default value .
        final long currentInterval = AppPrefs.getInstance().getWallpaperChangeInterval();
        // Runs after the listeners are attached, so checking the matching toggle passes through
        // the one-at-a-time rule. A stored interval that matches none of the seven values, such as
        // 0, leaves every toggle off.
        if (currentInterval == AlarmManager.INTERVAL_DAY) {
            toggle24h.setChecked(true);
        } else if (currentInterval == AlarmManager.INTERVAL_HALF_DAY) {
            toggle12h.setChecked(true);
        } else if (currentInterval == 21600000L) {
            toggle6h.setChecked(true);
        } else if (currentInterval == 10800000L) {
            toggle3h.setChecked(true);
        } else if (currentInterval == AlarmManager.INTERVAL_HOUR) {
            toggle1h.setChecked(true);
        } else if (currentInterval == AlarmManager.INTERVAL_HALF_HOUR) {
            toggle30m.setChecked(true);
        } else if (currentInterval == AlarmManager.INTERVAL_FIFTEEN_MINUTES) {
            toggle15m.setChecked(true);
        }

        // ボタン -> no は、ただダイアログを閉じるだけ。
        view.findViewById(R.id.ButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way saves nothing, whatever the toggles show.
                dialog.cancel();
            }
        });

        // ボタン -> yes は、実際にタイマーを走らせます
        view.findViewById(R.id.ButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means no toggle is checked. The first checked toggle in 24h-to-15m order wins,
                // though the listeners already keep it to one.
                long newInterval = 0;
                if (toggle24h.isChecked()) {
                    newInterval = AlarmManager.INTERVAL_DAY;
                } else if (toggle12h.isChecked()) {
                    newInterval = AlarmManager.INTERVAL_HALF_DAY;
                } else if (toggle6h.isChecked()) {
                    newInterval = 21600000L;
                } else if (toggle3h.isChecked()) {
                    newInterval = 10800000L;
                } else if (toggle1h.isChecked()) {
                    newInterval = AlarmManager.INTERVAL_HOUR;
                } else if (toggle30m.isChecked()) {
                    newInterval = AlarmManager.INTERVAL_HALF_HOUR;
                } else if (toggle15m.isChecked()) {
                    newInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                }

                // Only a change is written. Example: with 1 hour stored and 30 minutes chosen, the
                // new value is saved, the timer is cancelled and then restarted with 1,800,000 ms.
                // With every toggle unchecked, 0 is saved and the timer is cancelled without a
                // restart.
                if (currentInterval != newInterval) {
                    AppPrefs.getInstance().setWallpaperChangeInterval(newInterval);

                    // cancel previous wallpaper timer.
                    WallpaperScheduler.cancelTimer(getApplicationContext());

                    // The timer is always cancelled before any restart, so a new interval never
                    // starts alongside the old one; with 0 the automatic change stays off.
                    if (newInterval != 0) {
                        // restart timer.
                        WallpaperScheduler.startTimer(getApplicationContext(), newInterval);
                    }
                }
                // The dialog closes whether or not anything changed.
                dialog.cancel();
            }
        });

        dialog.show();
    }

    // 壁紙を着せ替えることができなかった場合に表示されること
    private void showDisableDialog() {
        // Shown for taps on locked cells; the dialog has only a close button.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_disable_wallpaper, null);
        final AlertDialogHelper dialog = new AlertDialogHelper(this);
        dialog.setDialogView(view);
        // show() runs before the close listener is attached, but both happen within this one call
        // on the UI thread, so no tap is handled in between.
        dialog.show();

        view.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                dialog.cancel();
            }
        });
    }

    /**
     * The index comes from AppPrefs and must be a valid row of WALLPAPER_IMAGES. Column 0 holds
     * the full image, while the grid uses column 1.
     */
    private void updateMainImage() {
        int selectedWallpaperIndex = AppPrefs.getInstance().getSelectedWallpaperIndex();
        // 元画像
        mainImage.setImageResource(WallpaperCollection.WALLPAPER_IMAGES[selectedWallpaperIndex][0]);
    }

    // 画面の更新
    private void refreshState() {
        // Both steps read the stored index, so whatever AppPrefs holds at resume becomes the shown
        // image and the red frame.
        updateMainImage();
        highlightSelectedFrame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the whole screen. The first main image and highlight appear in onResume, not
        // here.
        initLayout();
    }

    @Override
    protected void onDestroy() {
        // 解放
        releaseImages();
        // The images are cleared before the superclass runs its own teardown.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Finishing on every pause means leaving this screen, even briefly, ends it. The next
        // visit starts again from onCreate and rebuilds the grid.
        super.onPause();
        // 明示的に finish() を行う
        finish();
    }

    @Override
    protected void onResume() {
        // refreshState runs on every resume, including the first one after onCreate, and that
        // first run is when the main image and red frame first appear.
        super.onResume();
        // 状態の更新
        refreshState();
    }

}
