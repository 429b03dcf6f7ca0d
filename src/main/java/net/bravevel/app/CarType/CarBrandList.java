/*
 * Top-level XML container that XStream reads for a page of brands: the total count, the page size
 * and the CarBrands list. getList exposes that same list to the list base classes, and sortList
 * orders it in place.
 */
package net.bravevel.app.CarType;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravevel.app.bean.Entity;
import net.bravevel.app.bean.ListEntity;

@XStreamAlias("uqchegroup")
public class CarBrandList extends Entity implements ListEntity<CarBrand> {
	
	@XStreamAlias("allCount")
	private int allCount;
	
	public int getPageSize() {
		return pageSize;
	}

	@XStreamAlias("pagesize")
	private int pageSize;
	

	public int getAllCount() {
		return allCount;
	}

	public List<CarBrand> getCarBrandList() {
		return CarBrandList;
	}

	@XStreamAlias("CarBrands")
	private final List<CarBrand> CarBrandList = new ArrayList<>();


	@Override
	public List<CarBrand> getList() {
		return CarBrandList;
	}

	public void sortList(){
		// Sorts ascending by id, and Collections.sort keeps equal ids in their existing order; for
		// example, ids 7, 2, 5 become 2, 5, 7.
		Collections.sort(CarBrandList, new Comparator<CarBrand>(){
			@Override
			public int compare(CarBrand o1, CarBrand o2) {
				if(o1.getId() < o2.getId()) return -1;
				else if(o1.getId() > o2.getId()) return 1;
				else return 0;
			}
		});
	}
}
