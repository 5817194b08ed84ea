/*
 * Builds one inflated row per entry of consts.cnchess_ids. The name, description, price and
 * point-cost arrays are read at the same index, so each must be at least as long as cnchess_ids.
 * The money button hands the product id to startPay, and the payment's outcome is reported later
 * through the activity, not here. The points button checks the player's points locally and grants
 * the product at once.
 */
package com.garrino.game.chess.popwin;

import android.app.Dialog;

import android.view.LayoutInflater;
import android.view.View;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.R;
import com.garrino.game.chess.util.Config;
import com.garrino.game.libextensions.consts;

/**
 * Lists the products of consts.cnchess_ids; each is bought with money (through MyPay) or with
 * points (Config.pay_prop_scores), and either way grants the same goods.
 */
public class DialogShop extends Dialog {
    public DialogShop(final ActivityChess activity) {
        super(activity);
        View view = MainSettingDialog.setStyledContent(this, R.layout.dialog_shop);
        LinearLayout list = view.findViewById(R.id.shop_list);
        for (int i = 0; i < consts.cnchess_ids.length; ++i) {
            // These copies are final so each button's lambda keeps its own row's values.
            final int index = i;
            final String id = consts.cnchess_ids[i];
            final int price = Config.pay_prop_scores[i];
            // Inflating with attachToRoot false gives the row the list's layout params without
            // attaching it, so the row is attached only once, by addView.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shop_item, list, false);
            ((TextView) item.findViewById(R.id.shop_item_name)).setText(consts.cnchess_names[i]);
            ((TextView) item.findViewById(R.id.shop_item_desc)).setText(consts.cnchess_descs[i]);
            Button btnMoney = item.findViewById(R.id.shop_item_btn_money);
            btnMoney.setText(activity.getString(R.string.shop_buy_money, consts.cnchess_prices[i]));
            btnMoney.setOnClickListener(v -> activity.startPay(id));
            Button btnScore = item.findViewById(R.id.shop_item_btn_score);
            btnScore.setText(activity.getString(R.string.shop_buy_score, price));
            btnScore.setOnClickListener(v -> {
                // A score equal to the price is enough: with 100 points, an item costing 100 can
                // be bought.
                if (activity.getScore() >= price) {
                    // startTransfer gets the product index. onPaySuccess then gets the same id a
                    // money payment would report, so both ways run the same granting code.
                    activity.startTransfer(index);
                    activity.onPaySuccess(id);
                    Toast.makeText(activity, activity.getString(R.string.shop_score_ok, consts.cnchess_descs[index]), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.shop_score_short, price), Toast.LENGTH_SHORT).show();
                }
            });
            list.addView(item);
        }
        view.findViewById(R.id.shop_btn_close).setOnClickListener(v -> dismiss());
    }
}
