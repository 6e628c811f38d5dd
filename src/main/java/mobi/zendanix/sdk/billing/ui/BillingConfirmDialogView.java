/*
 * Builds the order-confirmation panel for a BillingCode entirely in code: a translucent black
 * overlay with a 360 by 230 dip panel centred in it. The panel holds a title bar with a close
 * button, a left column of text with the item name and fee, and a right column with the app icon
 * above the confirm button. Images come from ResourceLoader asset paths, and sizes go through
 * MetricUtil.getDip. The two buttons are kept in fields and exposed through getters so
 * BillingConfirmDialog can attach click handling; this view wires no clicks itself.
 */
package mobi.zendanix.sdk.billing.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtil;

/**
 * 计费确认框视图。
 */
public class BillingConfirmDialogView extends RelativeLayout
{
    /**
     * View ids used for RelativeLayout BELOW rules among siblings; they only need to be distinct
     * within their parent layout.
     */
    private static final int TITLE_ID = 1;
    private static final int DESCRIPTION_ID = 2;
    private static final int ICON_LAYOUT_ID = 3;
    private static final int ICON_ID = 4;

    private Button confirmButton;
    private Button closeButton;

    public BillingConfirmDialogView(Context context, BillingCode code)
    {
        super(context);
        buildLayout(context, code);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialised; code must be non-null because its item name and fee are read.
     */
    protected void buildLayout(Context context, BillingCode code)
    {
        // An alpha of 0xcc makes the black overlay about 80% opaque (204 of 255).
        setBackgroundColor(0xcc000000);
        // Being clickable, the overlay takes taps outside the panel so they do nothing.
        setClickable(true);

        // Base spacing of 5 dip; later margins use multiples, for example margin * 2 = 10 dip left
        // of the text and margin * 6 = 30 dip above the confirm button.
        int margin = MetricUtil.getDip(context, 5F);

        RelativeLayout viewContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
                MetricUtil.getDip(context, 360F), MetricUtil.getDip(context, 230F));
        viewContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewContainer.setLayoutParams(viewContainerParams);
        // A nine-patch lets the panel background stretch to 360 by 230 without distorting its
        // edges.
        viewContainer.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("assets/mobi/zendanix/sdk/billing/bg.9.png"));
        addView(viewContainer);

        // 标题
        RelativeLayout titleLayout = new RelativeLayout(context);
        // TITLE_ID lets the text and icon columns place themselves BELOW the 40 dip title bar.
        titleLayout.setId(TITLE_ID);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MetricUtil.getDip(context, 40F));
        titleLayoutParams.setMargins(margin, margin, margin, 0);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/title.bg.png"));
        viewContainer.addView(titleLayout);

        // A 32 dip square button, right-aligned with a 5 dip gap and vertically centred in the
        // title bar; its only content is the close image.
        closeButton = new Button(context);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context,
                32F), MetricUtil.getDip(context, 32F));
        closeButtonParams.setMargins(0, 0, margin, 0);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/close.png"));
        titleLayout.addView(closeButton);

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole title bar, so the close button on the right does not shift the
        // title.
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("订单确认");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleText.setTextColor(0xffffffff);
        titleText.setLayoutParams(titleTextParams);
        titleLayout.addView(titleText);

        LinearLayout descriptionLayout = new LinearLayout(context);
        descriptionLayout.setId(DESCRIPTION_ID);
        descriptionLayout.setOrientation(LinearLayout.VERTICAL);
        // Left column, 240 dip wide, filling the height below the title and offset 10 dip from the
        // left.
        RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(
                MetricUtil.getDip(context, 240F), ViewGroup.LayoutParams.MATCH_PARENT);
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descriptionLayoutParams.setMargins(margin * 2, margin, 0, margin);
        descriptionLayout.setLayoutParams(descriptionLayoutParams);
        viewContainer.addView(descriptionLayout);

        // All five text lines share this one LayoutParams instance, so changing it changes the
        // spacing of every line; each line gets a 5 dip top margin.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, margin, 0, 0);

        TextView greetingText = new TextView(context);
        greetingText.setText("尊敬的用户，您即将购买：");
        greetingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        greetingText.setLayoutParams(textParams);
        descriptionLayout.addView(greetingText);

        // Item name in larger orange text so it stands out from the surrounding 18 dip lines.
        TextView itemNameText = new TextView(context);
        itemNameText.setText(code.getItemName());
        itemNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        itemNameText.setTextColor(Color.rgb(0xe5, 0x93, 0x25));
        itemNameText.setLayoutParams(textParams);
        descriptionLayout.addView(itemNameText);

        TextView totalFeeText = new TextView(context);
        // %.2f rounds the fee to two decimals, so 1.5 shows as 1.50元; the unit price line repeats
        // the same fee because the quantity is fixed at 1.
        totalFeeText.setText(String.format("共需支付话费： %.2f元", code.getFee()));
        totalFeeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        totalFeeText.setLayoutParams(textParams);
        descriptionLayout.addView(totalFeeText);

        TextView unitPriceText = new TextView(context);
        unitPriceText.setText(String.format("（单价：%.2f元，数量 1）", code.getFee()));
        unitPriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        unitPriceText.setTextColor(Color.rgb(0xa6, 0xa6, 0xa6));
        unitPriceText.setLayoutParams(textParams);
        descriptionLayout.addView(unitPriceText);

        TextView confirmHintText = new TextView(context);
        confirmHintText.setText("请点击“确认”发送短信购买");
        confirmHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        confirmHintText.setLayoutParams(textParams);
        descriptionLayout.addView(confirmHintText);

        RelativeLayout iconLayout = new RelativeLayout(context);
        iconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        iconLayout.setId(ICON_LAYOUT_ID);
        // Right column, 115 dip wide, filling the height below the title.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context,
                115F), ViewGroup.LayoutParams.MATCH_PARENT);
        iconLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLayoutParams.setMargins(0, margin, 0, margin);
        iconLayout.setLayoutParams(iconLayoutParams);
        viewContainer.addView(iconLayout);

        ImageView iconView = new ImageView(context);
        iconView.setId(ICON_ID);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 64F),
                MetricUtil.getDip(context, 64F));
        iconViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconLayoutParams.setMargins(0, margin * 6, 0, 0);
        iconView.setLayoutParams(iconViewParams);
        // The picture is the host application's own icon from the package manager, drawn as the
        // background of a 64 dip square.
        iconView.setBackgroundDrawable(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));
        iconLayout.addView(iconView);

        confirmButton = new Button(context);
        RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(MetricUtil.getDip(context,
                90F), MetricUtil.getDip(context, 34F));
        // Placed 30 dip below the icon through ICON_ID and centred in the right column.
        confirmButtonParams.setMargins(0, margin * 6, 0, 0);
        confirmButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmButtonParams.addRule(RelativeLayout.BELOW, ICON_ID);
        confirmButton.setLayoutParams(confirmButtonParams);

        confirmButton.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("assets/mobi/zendanix/sdk/billing/confirm_button.png"));
        iconLayout.addView(confirmButton);
    }

    /**
     * Returns the instance built in buildLayout; BillingConfirmDialog compares clicked views
     * against it by identity.
     */
    public Button getConfirmButton()
    {
        return confirmButton;
    }

    public Button getCloseButton()
    {
        return closeButton;
    }

}
