/*
 * Holds typed handles to the views of R.layout.activity_pet_messages and offers the static ways to
 * obtain them. Callers either inflate the layout through the inflate overloads, which all end in
 * inflateInternal with that layout id, or they wrap a view already inflated from it through bind.
 * A subclass supplies the concrete views to the protected constructor, which stores each one in a
 * final field. Because those fields never change afterwards, callers read them directly instead of
 * looking views up by id.
 */
package com.ixsaria.main.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Abstract so that only a subclass that has already located every view can create an instance.
 */
public abstract class ActivityPetMessagesBinding extends ViewDataBinding {
    @NonNull
    public final EditText addressEdt;
    @NonNull
    public final TextView ageTv;
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final RelativeLayout birthdayRl;
    @NonNull
    public final TextView birthdayTv;
    @NonNull
    public final TextView breedTv;
    /**
     * The six RadioButton fields below are separate handles; this class itself sets up no grouping
     * or selection between them and colorRg.
     */
    @NonNull
    public final RadioGroup colorRg;
    @NonNull
    public final TextView commitTv;
    @NonNull
    public final RadioButton fiveRb;
    @NonNull
    public final RadioButton fourRb;
    @NonNull
    public final TextView genderTv;
    @NonNull
    public final EditText nameEdt;
    @NonNull
    public final TextView neuteredTv;
    @NonNull
    public final RadioButton oneRb;
    @NonNull
    public final RadioButton sixRb;
    @NonNull
    public final RadioButton threeRb;
    @NonNull
    public final RelativeLayout topRl;
    @NonNull
    public final RadioButton twoRb;
    @NonNull
    public final TextView typeTv;
    @NonNull
    public final RelativeLayout weightRl;
    @NonNull
    public final TextView weightTv;

    /**
     * Stores every view exactly as passed, without checking it, so a subclass must supply the
     * views in this parameter order. The local field count goes unchanged to ViewDataBinding.
     */
    protected ActivityPetMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText addressEdt, TextView ageTv, ImageView backIv, RelativeLayout birthdayRl, TextView birthdayTv
        , TextView breedTv, RadioGroup colorRg, TextView commitTv, RadioButton fiveRb, RadioButton fourRb
        , TextView genderTv, EditText nameEdt, TextView neuteredTv, RadioButton oneRb, RadioButton sixRb
        , RadioButton threeRb, RelativeLayout topRl, RadioButton twoRb, TextView typeTv, RelativeLayout weightRl
        , TextView weightTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressEdt = addressEdt;
        this.ageTv = ageTv;
        this.backIv = backIv;
        this.birthdayRl = birthdayRl;
        this.birthdayTv = birthdayTv;
        this.breedTv = breedTv;
        this.colorRg = colorRg;
        this.commitTv = commitTv;
        this.fiveRb = fiveRb;
        this.fourRb = fourRb;
        this.genderTv = genderTv;
        this.nameEdt = nameEdt;
        this.neuteredTv = neuteredTv;
        this.oneRb = oneRb;
        this.sixRb = sixRb;
        this.threeRb = threeRb;
        this.topRl = topRl;
        this.twoRb = twoRb;
        this.typeTv = typeTv;
        this.weightRl = weightRl;
        this.weightTv = weightTv;
    }

    /**
     * Uses the default component from DataBindingUtil. attachToRoot decides whether the inflated
     * tree is added to root. When root is given, it still supplies the layout parameters.
     */
    public static ActivityPetMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component is passed unchanged to inflateInternal, which inflates
     * R.layout.activity_pet_messages and returns the binding typed as this class.
     */
    @Deprecated
    public static ActivityPetMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPetMessagesBinding>inflateInternal(inflater, R.layout.activity_pet_messages, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching. The caller therefore places the binding's
     * root view itself, for example as an activity's content view.
     */
    public static ActivityPetMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as the parentless overload, but with a caller-chosen component instead of the default
     * one.
     */
    @Deprecated
    public static ActivityPetMessagesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityPetMessagesBinding>inflateInternal(inflater, R.layout.activity_pet_messages, null, false, component);
    }

    /**
     * For a view already inflated from this layout, returns its binding, using the default
     * component.
     */
    public static ActivityPetMessagesBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast assumes the view was inflated from R.layout.activity_pet_messages, so the base bind
     * produces a binding of this type.
     */
    @Deprecated
    public static ActivityPetMessagesBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivityPetMessagesBinding)bind(component, view, R.layout.activity_pet_messages);
    }
}
