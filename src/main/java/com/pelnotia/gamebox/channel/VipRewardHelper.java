/*
 * Turns a VIP reward result into a reward dialog: type 1 shows the coin reward, type 2 the mineral
 * power reward, and other types are ignored.
 */
package com.pelnotia.gamebox.channel;

import android.content.Context;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.GsonUtils;
import com.pelnotia.gamebox.bean.VipRewardInfo;
import com.pelnotia.gamebox.ui.dialog.VipRewardDialog;

public class VipRewardHelper{
    private Context context;

    public VipRewardHelper(Context context) {
        this.context = context;
    }

    public void handleResult(int type, String data){
        switch (type){
            case 1:
                showDialog(true, data);
                break;
            case 2:
                showDialog(false, data);
                break;
        }
    }

    /**
     * The data string is JSON parsed into VipRewardInfo, and a null result shows nothing. Only one
     * of the two reward amounts is shown, chosen by is_bccc. The left button opens the coin
     * purchase screen and closes the dialog through BuyCoinClickListener.
     */
    private void showDialog(boolean is_bccc, String data){
        VipRewardInfo info = GsonUtils.fromJson(data, VipRewardInfo.class);
        if(null == info){
            return;
        }
        VipRewardDialog.VipRewardDialogBuilder builder = new VipRewardDialog.VipRewardDialogBuilder(context);
        builder.setTitle(info.title);
        builder.setLeftText(R.string.continue_to_upgrade);
        builder.setRightText(R.string.show_off);
        builder.setShareInfo(info.share);
        if(!is_bccc){
            builder.setShowMineralPower(true);
            builder.setMineralPower(info.reward_mineral);
        }else{
            builder.setShowCoin(true);
            builder.setCoin(info.reward_coin);
        }
        VipRewardDialog dialog = builder.build();
        dialog.setLeftClickListener(new BuyCoinClickListener(this, dialog));
        dialog.showSelf();
    }

}
