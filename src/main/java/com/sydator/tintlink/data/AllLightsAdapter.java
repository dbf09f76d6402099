/*
 * Backs a grid of lights and light groups with the data list, where a group entry keeps its member
 * lights in ldList and a single light stands alone. Connection flags are set by Bluetooth address
 * through deviceConnectStateChange, and pruning checks each address against the application's
 * gattChMap. Every notifyDataSetChanged sorts data before the grid redraws, so positions used by
 * getView, getItem and getLightDevice follow the sorted order. getAllDevices flattens groups into
 * their members for callers that need every light.
 */
package com.sydator.tintlink.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydator.smartbulbs.R;
import com.sydator.tintlink.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AllLightsAdapter extends BaseAdapter {
	private Context context = null;
	public ArrayList<LightDevice> data = new ArrayList<LightDevice>();
	public ArrayList<LightDevice> allDevices = new ArrayList<LightDevice>();
	private LayoutInflater inflater = null;
	MyApplication ma;

	public AllLightsAdapter(Context context,MyApplication ma) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.ma = ma;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	
	// Groups are kept but emptied; single lights are removed.
	public void clearAllDevice() {
		// i advances only when an entry stays, so after remove(i) the next entry shifts into slot
		// i and none is skipped.
		for(int i=0; i<data.size();) {
			LightDevice dv = data.get(i);
			if(dv.isGroup) {
				dv.ldList.clear();
				i++;
			} else {
				data.remove(i);
			}
		}
	}
	
	/**
	 * A light counts as connected only when its address is a key of gattChMap; groups always stay
	 * and lose only their unconnected members, while unconnected single lights are dropped.
	 */
	public void clearAllNoConnectDevice() {
		for(int i=0; i<data.size();) {
			LightDevice dv = data.get(i);
			if(dv.isGroup) {
				for(int j=0; j<dv.ldList.size();) {
					LightDevice ldv = dv.ldList.get(j);
					if(!ma.gattChMap.containsKey(ldv.btDevice.getAddress())) {
						dv.ldList.remove(j);
					} else {
						j++;
					}
				}
				i++;
			} else {
				if(!ma.gattChMap.containsKey(dv.btDevice.getAddress())) {
					data.remove(i);
				} else {
					i++;
				}
			}
		}
	}
	
	/**
	 * For a group, a connect marks the member and the group, but a disconnect clears only the
	 * member, so here a group's flag is only ever raised. A break inside a group exits only the
	 * member loop, so the scan goes on past groups and stops at the first single light with this
	 * address.
	 */
	public synchronized void deviceConnectStateChange(boolean isConnect,String address) {
		for(LightDevice dv : data) {
			if(dv.isGroup) {
				for(LightDevice cdv : dv.ldList) {
					if(address.equals(cdv.btDevice.getAddress())) {
						if(dv.isConnect && !isConnect) {
							cdv.isConnect = isConnect;
							break;
						} else if(!dv.isConnect) {
							dv.isConnect = isConnect;
						}
						cdv.isConnect = isConnect;
						break;
					}
				}
			} else {
				if(!address.equals(dv.btDevice.getAddress())) {
					continue;
				}
				if(dv.isConnect && !isConnect) {
					dv.isConnect = isConnect;
				} else {
					dv.isConnect = isConnect;
				}
				break;
			}
		}
	}
	
	/**
	 * Example: a group G with members A and B and alladdress = [B] resets every flag to false,
	 * then B's call finds G unconnected and sets both G and B true, while A stays false.
	 */
	public void deviceAllConnectStateChange(List<String> alladdress) {
		for(LightDevice dv : data) {
			if(dv.isGroup) {
				for(LightDevice cdv : dv.ldList) {
					cdv.isConnect = false;
				}
			}
			dv.isConnect = false;
		}
		for(String address : alladdress) {
			deviceConnectStateChange(true,address);
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_grid_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.homeGridViewItemImg);
			holder.text = (TextView) convertView
					.findViewById(R.id.homeGridViewItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LightDevice ld = data.get(position);
		if (ld.isGroup) {
			if(ld.gd != null) {
				holder.text.setText(ld.gd.groupname);
			} else {
				holder.text.setText("group");
			}

			if (ld.isConnect) {
				holder.img.setImageResource(R.drawable.light_group_hl);
			} else {
				holder.img.setImageResource(R.drawable.light_group);
			}

		} else {
			if(ld.ld != null) {
				holder.text.setText(ld.ld.name);
			} else {
				holder.text.setText("light");
			}

			
			int idHl = R.drawable.lightbulb_hl;
			int idnormal = R.drawable.lightbulb;
			// The advertised Bluetooth name picks the icon pair; a null or unlisted name keeps the
			// bulb icons, and isConnect then picks the highlighted one.
			String name = ld.btDevice.getName();
			if(name != null) {
				if(name.equals("P9")) {
					idHl = R.drawable.sound_hl;
					idnormal = R.drawable.sound;
				} else if(name.equals("H1")) {
					idHl = R.drawable.lightholder_hl;
					idnormal = R.drawable.lightholder;
				} else if(name.equals("K4")) {
					idHl = R.drawable.gu10_hl;
					idnormal = R.drawable.gu10;
				} else if(name.equals("B730") || name.equals("B710")) {
					idHl = R.drawable.bulbo_hl;
					idnormal = R.drawable.bulbo;
				} 
			} 
			if (ld.isConnect) {
				holder.img.setImageResource(idHl);
			} else {
				holder.img.setImageResource(idnormal);
			}

		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView text;
	}
	
	public synchronized void addDevice(LightDevice light) {
		data.add(light);
	}
	
	/**
	 * allDevices is cleared and refilled on each call and the same list object is returned, so a
	 * list kept from an earlier call changes too; group entries themselves are left out.
	 */
	public ArrayList<LightDevice> getAllDevices() {
		allDevices.clear();
		for (LightDevice ld : data) {
			if (ld.isGroup) {
				for (LightDevice ldv : ld.ldList) {
					allDevices.add(ldv);
				}
			} else {
				allDevices.add(ld);
			}
		}
		return allDevices;
	}
	
	/**
	 * Each group entry's gd is read, so every group in data needs gd set; the first match is
	 * returned, or null.
	 */
	public LightDevice findGroup(int groupId) {
		for(LightDevice ld : data) {
			if(ld.isGroup && ld.gd.id==groupId) {
				return ld;
			}
		}
		return null;
	}
	
	public LightDevice getLightDevice(int position) {
		// Out-of-range positions give null instead of the exception getItem would throw.
		if (position >=0 && position < data.size()) {
			return data.get(position);
		}
		return null;
	}
	
 	@Override
	public void notifyDataSetChanged() {
		// Sorting reorders data in place on every refresh, so an index taken before this call may
		// point to another entry afterwards.
		sort(data);
		super.notifyDataSetChanged();
	}
	
	// Groups come first, each kind ordered by name.
	public static void sort(ArrayList<LightDevice> data) {
		Collections.sort(data, new Comparator<LightDevice>() {
			@Override
			public int compare(LightDevice ld1, LightDevice ld2) {
				if (ld1.isGroup) {
					if (ld2.isGroup) {
						// compare reads gd.groupname for groups and ld.name for single lights, so
						// these must be non-null for every entry being sorted.
						return ld1.gd.groupname.compareTo(ld2.gd.groupname);
					} else {
						return -1;
					}
				} else {
					if (ld2.isGroup) {
						return 1;
					} else {
						return ld1.ld.name.compareTo(ld2.ld.name);
					}
				}
			}
		});
	}
}
