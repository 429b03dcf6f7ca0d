/*
 * XStream container for a page of car types; it shares the root alias uqchegroup with
 * CarBrandList. The Cars element fills the list, getList and getCarTypeList return that same
 * object, and sortList orders it by id in place.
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
public class CarTypeList extends Entity implements ListEntity<CarType> {
	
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

	public List<CarType> getCarTypeList() {
		return CarTypeList;
	}

	@XStreamAlias("Cars")
	private final List<CarType> CarTypeList = new ArrayList<>();


	@Override
	public List<CarType> getList() {
		return CarTypeList;
	}

	public void sortList(){
		// Sorts ascending by id and keeps equal ids in their order; for example, 9, 4, 6 becomes
		// 4, 6, 9.
		Collections.sort(CarTypeList, new Comparator<CarType>(){
			@Override
			public int compare(CarType o1, CarType o2) {
				if(o1.getId() < o2.getId()) return -1;
				else if(o1.getId() > o2.getId()) return 1;
				else return 0;
			}
		});
	}
}
