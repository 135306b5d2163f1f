/*
 * Builds a product-edit screen by placing a top control bar and an edit view in a StructureView
 * without home control, then routes the bar's back and finish buttons. When the edit view's
 * bNext() is true, back and finish are handled inside it: the bar title is reset and
 * backWithUpdate is called with false for back or true for finish. Otherwise both events go to the
 * outer OnChangeListener, and finish passes along the item from getItemResult(). The edit view's
 * birthday and death events switch the bar title, and setItem hands the edit view its data.
 */
package com.talriro.wepraypray.view.productEditStructure;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.wepraypray.view.control.PrayProductEditControl;

public class ProductEditStructure extends WePrayFrameLayout {

    StructureView productEdit;
    PrayProductEditControl prayProductEditControl;
    ProductEditView productEditView;
    private OnChangeListener onChangeListener;

    public ProductEditStructure(Context context) {
        super(context);
        prayProductEditControl = new PrayProductEditControl(context);
        productEditView = new ProductEditView(context);

        // The top and center slots are filled before the whole structure is added to this layout.
        productEdit = new StructureView(context,StructureView.WITHOUTHOMECONTROL);
        productEdit.addTop(prayProductEditControl);
        productEdit.addCenter(productEditView);
        addView(productEdit);

        prayProductEditControl.setOnChangeListener(new PrayProductEditControl.OnChangeListener() {
            @Override
            public void OnBack() {
                // While bNext() is true, back is handled here and the outer listener is not told;
                // false is passed, unlike finish below, which passes true.
                if (productEditView.bNext()){
                    prayProductEditControl.setInittitle();
                    productEditView.backWithUpdate(false);
                }else {
                    if (onChangeListener!=null){
                        onChangeListener.OnBack();
                    }
                }
            }
            @Override
            public void OnFinish() {
                if (productEditView.bNext()){
                    prayProductEditControl.setInittitle();
                    productEditView.backWithUpdate(true);
                }else {
                    if (onChangeListener!= null){
                        // The result is read only when a listener is set, so with no listener a
                        // finish press outside the bNext() case does nothing.
                        WePrayUserItem myWePrayInfo =productEditView.getItemResult();
                        onChangeListener.OnFinish(myWePrayInfo);
                    }
                }
            }
        });

        productEditView.setOnChangeListener(new ProductEditView.OnChangeListener() {
            @Override
            public void OnBirthday() {
                prayProductEditControl.setBirthDayTitle();
            }

            @Override
            public void OnDeath() {
                prayProductEditControl.setDeadTitle();
            }
        });
    }

    public interface OnChangeListener{
        void OnBack();
        void OnFinish(WePrayUserItem uploadItem);
    }

    public void setItem(WePrayUserItem info,boolean bWordEdit,boolean bBirthdayEdit,boolean bAddressEdit,boolean bDeadEdit,int catID){
        productEditView.setItem(info,bWordEdit,bBirthdayEdit,bAddressEdit,bDeadEdit,catID);
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    public boolean bNext(){
        return  productEditView.bNext();
    }
    /**
     * Lets a caller run the same title reset and backWithUpdate pair that the bar handlers use,
     * for example after checking bNext() itself.
     */
    public void backWithUpdate(boolean bFinish){
        prayProductEditControl.setInittitle();
        productEditView.backWithUpdate(bFinish);
    }

}
