/*
 * Lists gift kinds as a Wire protobuf enum, each constant carrying the wire number getValue
 * returns; numbers 17 to 19 are unused between BOAT and PLAN.
 */
package com.braranor.pixy.app.gift.proto;

import com.squareup.wire.ProtoEnum;

public enum EGiftId implements ProtoEnum {

	STAR(1),
	DONUT(2),
	BANANA(3),
	KISS(4),
	CHAMPAGNE(5),
	PERFUME(6),
	WATCH(7),
	CAR(8),
    
	UNICORN(9),
	CUPCAKE(10),
	LOLLIPOP(11),
	HEART(12),
	HANDCUFFS(13),
	SHOES(14),
	HANDBAG(15),
	BOAT(16),
	
	PLAN(20),
	VOLCANO(21),
	ROYAL(22),
	FANCY(23),
	
	CUPID(24),
	OSCAR(25);
	
	private final int value;
	private EGiftId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
