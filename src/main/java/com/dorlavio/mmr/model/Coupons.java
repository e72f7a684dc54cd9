/*
 * Serializable coupon holder whose four fields, including the scratched flag and the value, are
 * all kept as strings.
 */
package com.dorlavio.mmr.model;

import java.io.Serializable;

public class Coupons implements Serializable {

	private String uid;

	/**
	 * Text rather than a boolean, so any value the source supplies is kept as it is.
	 */
	private String is_scratched;

	private String created_dt;

	private String coupon_value;

	public String getUid ()
	{
		return uid;
	}

	public void setUid (String uid)
	{
		this.uid = uid;
	}

	public String getCreated_dt ()
	{
		return created_dt;
	}

	public void setCreated_dt (String created_dt)
	{
		this.created_dt = created_dt;
	}

	public String getCoupon_value ()
	{
		return coupon_value;
	}

	public void setCoupon_value (String coupon_value)
	{
		this.coupon_value = coupon_value;
	}

	public String getIs_scratched ()
	{
		return is_scratched;
	}

	public void setIs_scratched (String is_scratched)
	{
		this.is_scratched = is_scratched;
	}

	/**
	 * Prints the four fields in the fixed order uid, created_dt, coupon_value, is_scratched; null
	 * fields appear as null.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [uid = "+uid+", created_dt = "+created_dt+", coupon_value = "+coupon_value+", is_scratched = "+is_scratched+"]";
	}
}
