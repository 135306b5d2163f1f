/*
 * Stacks three full-screen layers: the game view, the result dialog (hidden at first), and the
 * start description (shown at first). It wires their listeners into one flow. Tapping start begins
 * the game and hides the description. Game results and retry prompts open the dialog in the
 * matching state. Dialog buttons hide it again and call unlockShowDialog on the game view. Back
 * and close stop the game, show the description again and notify the outer listener. Share data
 * sent by the game is kept in two fields and passed on when the player shares.
 */
package com.talriro.wepraymoney.game;

import android.content.Context;
import android.view.View;

import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;

public class GameStructute extends WePrayFrameLayout {
    /**
     * Both stay empty until the game view calls ShareSet; gotoShare forwards whatever is stored at
     * that moment.
     */
    private String shareCode = "";
    private String temple = "";

    GameView gameView;
    StructureView main;
    GameDialog gameDialog;
    StructureView dialog;
    GameDescription gameDescription;
    StructureView dialogDescription;

    public GameStructute(Context c) {
        super(c);

        gameView = new GameView(c);
        main = new StructureView(context, StructureView.FULLWITHALL);
        main.addCenter(gameView);
        // Children of a frame layout are drawn in the order they are added, so the description
        // covers the dialog, which covers the game.
        addView(main);

        gameDialog = new GameDialog(c);
        dialog = new StructureView(context, StructureView.FULLWITHALL);
        dialog.addCenter(gameDialog);
        // Kept hidden until the game reports a result or asks for another try.
        dialog.setVisibility(View.GONE);
        addView(dialog);

        gameDescription = new GameDescription(c);
        dialogDescription = new StructureView(context, StructureView.FULLWITHALL);
        dialogDescription.addCenter(gameDescription);
        addView(dialogDescription);

        gameDescription.setOnChangeListener(new GameDescription.OnChangeListener() {
            @Override
            public void OnStart() {
                gameView.startGame();
                gameDescription.setVisibility(View.GONE);
                gameDescription.startAnimation(WePraySystem.dismiss);
            }
        });

        gameView.setOnChangeListener(new GameView.OnChangeListener() {
            @Override
            public void Back() {
                gameView.stopGame();
                gameDescription.setVisibility(View.VISIBLE);
                if (onChangeListener != null) {
                    onChangeListener.Back();
                }
            }

            @Override
            public void ResultShow(int result) {
                // setResult runs before setTypeResult, but only a nonzero result writes the
                // amount. A result of 50 shows "¥50" with the share button, while 0 keeps the old
                // amount text and shows the nothing-won box with the shop button.
                dialog.setVisibility(View.VISIBLE);
                dialog.startAnimation(WePraySystem.show);
                gameDialog.setResult(result);
                if (result == 0) {
                    gameDialog.setTypeResult(2);
                } else {
                    gameDialog.setTypeResult(1);
                }
            }

            @Override
            public void ShareSet(String shareCode, String temple) {
                GameStructute.this.shareCode = shareCode;
                GameStructute.this.temple = temple;
            }

            @Override
            public void Again() {
                // Opens the dialog in the try-again state, whose only button is shake.
                dialog.setVisibility(View.VISIBLE);
                dialog.startAnimation(WePraySystem.show);
                gameDialog.setTypeResult(0);
            }
        });

        gameDialog.setOnChangeListener(new GameDialog.OnChangeListener() {
            @Override
            public void close() {
                dialog.setVisibility(View.GONE);
                dialog.startAnimation(WePraySystem.dismiss);
                gameView.unlockShowDialog();
                gameView.stopGame();
                gameDescription.setVisibility(View.VISIBLE);
                if (onChangeListener != null) {
                    onChangeListener.Back();
                }
            }

            @Override
            public void again() {
                dialog.setVisibility(View.GONE);
                dialog.startAnimation(WePraySystem.dismiss);
                gameView.unlockShowDialog();
            }

            @Override
            public void gotoShop() {
                dialog.setVisibility(View.GONE);
                dialog.startAnimation(WePraySystem.dismiss);
                gameView.unlockShowDialog();
                WePraySystem.setShopId(gameView.getMoneyItem().getMoneyPid(), 2);
                gotoPage(WePrayItemPage.SHOP.getValue());
            }

            @Override
            public void gotoShare() {
                if (onChangeListener != null) {
                    onChangeListener.Share(shareCode, temple, gameView.getMoneyItem().getResult());
                }
            }
        });
    }

    /**
     * Passes the release on to the game view and the dialog.
     */
    public void realDestory() {
        gameView.realDestory();
        gameDialog.realDestory();
    }

    /**
     * Shakes are ignored while the dialog is visible, so a new result cannot arrive over the one
     * being shown.
     */
    public void shake() {
        if (dialog.getVisibility() != View.VISIBLE) {
            gameView.shake();
        }
    }

    public void setMoneyId(int moneyID) {
        // 根据设置的id得到位对应的结果
        gameView.getMoneyResult(moneyID);
        // 显示启动界面
        gameDescription.setVisibility(View.VISIBLE);
    }

    public interface OnChangeListener {
        void Back();

        void Share(String shareCode, String temple, int result);
    }

    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Hides the dialog without the dismiss animation. Unlike close, it neither calls
     * unlockShowDialog nor shows the description.
     */
    public void stopGame() {
        gameView.stopGame();
        dialog.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts; both GONE and INVISIBLE return false.
     */
    public boolean isDialogShow() {
        return dialog.getVisibility() == View.VISIBLE ? true : false;
    }
}
