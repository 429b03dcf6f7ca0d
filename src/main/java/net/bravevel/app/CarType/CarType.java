/*
 * Holds one car type read through XStream, with the id from carID, the logo from carLogo and the
 * name from carName. toString always returns an empty string.
 */
package net.bravevel.app.CarType;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import net.bravevel.app.bean.Entity;

@XStreamAlias("Car")
public class CarType extends Entity {

	@XStreamAlias("carID")
	private long id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getCarLogo() {
		return this.carLogo;
	}
	public void setCarLogo(String _CarLogo) {
		this.carLogo = _CarLogo;
	}
	
	public String getName() {
		// The field is named cartype, but XStream fills it from the carName element.
		return this.cartype;
	}
	
	@XStreamAlias("carLogo")
	private String carLogo;

	@XStreamAlias("carName")
	private String cartype;
	

	@Override
	public String toString() {
		return "";
	}
}
