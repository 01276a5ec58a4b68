/*
 * Carries one order's product and merchant details as seven strings and makes them Parcelable, so
 * the object can travel inside an Intent or Bundle. writeToParcel and the Parcel constructor must
 * keep the same field order. Android uses CREATOR to rebuild the object on the receiving side.
 */
package com.braranor.somasdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

public final class PurchaseRequest implements Parcelable {
    // 应用订单号
    private String app_order_id;
    // 商品ID
    private String product_id;
    // 商品名称
    private String product_name;
    // 商品描述
    private String description;
    // 商品图片链接
    private String unit_img;
    /**
     * Unit price, kept as text; no format is checked here.
     */
    private String unit_price;
    // 商家名称
    private String merchant_name;

    /**
     * Stores the arguments as given and validates none of them. Null passes through parcelling,
     * because writeString accepts null and readString returns it.
     */
    public PurchaseRequest(String app_order_id, String product_id, String product_name, String description, String unit_img, String unit_price, String merchant_name) {
        this.app_order_id = app_order_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.description = description;
        this.unit_img = unit_img;
        this.unit_price = unit_price;
        this.merchant_name = merchant_name;
    }

    /**
     * Package-private, so rebuilding goes through CREATOR. The reads must match the writeToParcel
     * order; for example, swapping product_id and product_name here would swap them in every
     * received copy.
     */
    PurchaseRequest(Parcel parcel) {
        this.app_order_id = parcel.readString();
        this.product_id = parcel.readString();
        this.product_name = parcel.readString();
        this.description = parcel.readString();
        this.unit_img = parcel.readString();
        this.unit_price = parcel.readString();
        this.merchant_name = parcel.readString();
    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getApp_order_id() {
        return app_order_id;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getUnit_img() {
        return unit_img;
    }

    public String getUnit_price() {
        return unit_price;
    }

    /**
     * Fields stay mutable after construction; a change affects only this instance and any parcel
     * written afterwards.
     */
    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setUnit_img(String unit_img) {
        this.unit_img = unit_img;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.app_order_id);
        parcel.writeString(this.product_id);
        parcel.writeString(this.product_name);
        parcel.writeString(this.description);
        parcel.writeString(this.unit_img);
        parcel.writeString(this.unit_price);
        parcel.writeString(this.merchant_name);
    }

    /**
     * The Parcelable contract requires a static field named CREATOR. newArray only allocates a
     * null-filled array of the given length.
     */
    public static final Creator<PurchaseRequest> CREATOR = new Creator<PurchaseRequest>() {
        @Override
        public PurchaseRequest createFromParcel(Parcel parcel) {
            return new PurchaseRequest(parcel);
        }

        @Override
        public PurchaseRequest[] newArray(int i) {
            return new PurchaseRequest[i];
        }
    };
}
