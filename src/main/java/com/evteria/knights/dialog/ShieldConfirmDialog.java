/*
 * Confirms a shield action. The user picks a reason from a list dialog and may tick a delete-sort
 * box, and the listener receives the reason id and the box state. The constructor inflates the
 * layout at once, so the text setters work right after construction, and setReasonList must be
 * called before the reason area is tapped.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.userpermission.SelectListDialogView;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ShieldConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;

    private View reasonArea;
    private TextView reasonView;
    private CheckBox sortCheckBox;
    private List<SelectListDialogView.SelectItem> reasonItems = new ArrayList<>();
    private  Context context;
    /**
     * Stays 0 until a reason is picked; the ok button refuses to confirm while it is 0.
     */
    private int selectedReason = 0;
    private boolean deleteSortChecked = false;
    private boolean showSortCheckBox=false;
    private com.evteria.knights.dialog.ShieldConfirmDialog.ShieldListener shieldListener;

    /**
     * showSortCheckBox is stored before initViews because initViews reads it to show or hide the
     * check box.
     */
    public ShieldConfirmDialog(Context context,boolean showSortCheckBox) {
        super(context);
        this.context=context;
        this.showSortCheckBox=showSortCheckBox;
        initViews();
    }

    public void setOnShieldListener(com.evteria.knights.dialog.ShieldConfirmDialog.ShieldListener okListener) {
        this.shieldListener = okListener;
    }
    /**
     * Each call inserts its reasons at the front of reasonItems in their given order, ahead of
     * items from earlier calls, with the list position as each item's last argument. When
     * AppUtils.isListEmpty reports the list empty, nothing is added.
     */
    public void setReasonList(List<UserPermissionManager.ShieldReason> shieldReasons) {
        if(!AppUtils.isListEmpty(shieldReasons)) {
            int id=0;
            for(UserPermissionManager.ShieldReason shieldReason:shieldReasons) {
                reasonItems.add(id,new SelectListDialogView.SelectItem(shieldReason.reason,shieldReason.reasonId,id));
                id++;
            }
        }
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOkText(String ok) {
        okButton.setText(ok);
    }

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    protected void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shield_confirm_layout, this);
        okButton = (TextView) layout.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) layout.findViewById(R.id.title);
        reasonArea = layout.findViewById(R.id.reason_area);
        reasonArea.setOnClickListener(this);
        reasonView=(TextView) layout.findViewById(R.id.shield_reason_view);
        sortCheckBox=(CheckBox)layout.findViewById(R.id.delete_sort_view);
        if(showSortCheckBox) {
            sortCheckBox.setVisibility(VISIBLE);
        } else {
            sortCheckBox.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel closes the dialog before telling the listener.
            case R.id.cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if(shieldListener!=null){
                    shieldListener.onCancel();
                }
                break;
            // Without a listener the ok button does nothing, not even dismiss. With no reason
            // picked, a toast is shown and the dialog stays open. Otherwise the delete-sort flag
            // is true only if the box is both shown and checked, and the dialog closes after
            // onConfirm.
            case R.id.ok:
                if (shieldListener != null) {
                    if(selectedReason==0) {
                        Toast.makeText(context,R.string.no_shield_reason_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        deleteSortChecked = showSortCheckBox && sortCheckBox.isChecked();
                        shieldListener.onConfirm(selectedReason,deleteSortChecked);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                break;
            case R.id.reason_area:
                // The matcher callback records the chosen id as the reason and shows the text of
                // the item at the given position.
                DialogHelper.showSelectListDialog(context, reasonItems, new IndexMatcher() {
                    @Override
                    public boolean matches(int id, int pos) {
                        selectedReason=id;
                        reasonView.setText(reasonItems.get(pos).text);
                        return false;
                    }
                });

            default:
                break;

        }
    }
    /**
     * onConfirm receives the selected reason id and whether sort deletion was asked for; onCancel
     * runs after the cancel button dismisses the dialog.
     */
    public interface ShieldListener{
        void onConfirm(int reasonId,boolean deleteSort);
        void onCancel();
    }
}
