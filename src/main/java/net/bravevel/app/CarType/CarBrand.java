/*
 * Holds one car brand read from XML through XStream aliases: the id comes from brandID, and the
 * name, logo and country strings start out empty. CarBrandAdapter displays the name and logo, and
 * the list fragment passes the id on.
 */
package net.bravevel.app.CarType;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import net.bravevel.app.bean.Entity;

@XStreamAlias("CarBrand")
public class CarBrand extends Entity {

	@XStreamAlias("brandID")
	private long id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getbrandLogo() {
		return this.brandLogo;
	}
	public void setbrandLogo(String _brandLogo) {
		this.brandLogo = _brandLogo;
	}
	public String getbrandName() {
		return this.brandName;
	}
	public void setbrandName(String _brandName) {
		this.brandName = _brandName;
	}

	@XStreamAlias("brandName")
	private String brandName="";

	@XStreamAlias("brandLogo")
	private String brandLogo="";
	
	@XStreamAlias("brandCountry")
	private String brandCountry="";

	@Override
	public String toString() {
		// Always returns an empty string instead of any field value.
		return "";
	}
}
