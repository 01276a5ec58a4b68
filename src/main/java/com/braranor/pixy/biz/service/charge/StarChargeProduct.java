/*
 * Serializable value object for one star charge product, copied from its protocol buffer form so
 * it can travel in Intent extras.
 */
package com.braranor.pixy.biz.service.charge;

import com.braranor.pixy.app.charge.proto.StarChargeProductPB;

import java.io.Serializable;

public class StarChargeProduct  implements Serializable {

	

	private long diamondAmount;
	private long price;
	private long productId;
	private String tag;
	
	/**
	 * Copies all four proto fields into a new product.
	 */
	public static StarChargeProduct fromProto(StarChargeProductPB sp){
		StarChargeProduct p = new StarChargeProduct();
		p.diamondAmount = sp.diamond_amount;
		p.price = sp.price;
		p.productId = sp.product_id;
		p.tag = sp.tag;
		return p;
	}
	public long getProductId() {
		return productId;
	}
	public long getDiamondAmount() {
		return diamondAmount;
	}

	public long getPrice() {
		return price;
	}
	public String getTag() {
		return tag;
	}
	
	
	
	
}
