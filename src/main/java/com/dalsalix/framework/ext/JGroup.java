/*
 * Keeps an ordered list of child views and forwards install, update, paint and distroy to them.
 * add installs the child and only flags a sort; the reorder by ascending getZ happens at the next
 * paintView, so lower Z values paint first and end up underneath. update first destroys and drops
 * invisible children, then updates the rest. filt passes accepted children through add, so each is
 * installed again and then belongs to both groups.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;

import java.util.Vector;

/**
 * 图层组合，将多个图层组合在一起管理
 */
public class JGroup extends JView {
	public JGroup() {
		views = new Vector(16);
	}

	private boolean needSort = false;
	private Vector views;// 图层数组

	/**
	 * 添加到组合
	 * 
	 * @param v
	 */
	public JView add(JView v) {
		views.addElement(v);
		v.install();
		sort();
		return v;
	}

	public JView get(int i) {
		return (JView) views.elementAt(i);
	}

	/**
	 * 从组合中删除
	 * 
	 * @param v
	 */
	public boolean remove(JView v) {
		return views.removeElement(v);
	}

	public void remove(int i) {
		views.removeElementAt(i);
	}

	/**
	 * 取组合中数据个数
	 */
	public int getCount() {
		return views.size();
	}

	@Override
	public void update() {
		trim();
		for (int i = 0; i < getCount(); i++) {
			get(i).update();
		}
	}

	public boolean change(int i, int j) {
		boolean need = false;
		// Returns true only when two distinct slots were swapped; the sort flag is not set, so the
		// swap holds until the next flagged sort.
		if (i != j) {
			Object ii = views.elementAt(i);
			Object iii = views.elementAt(j);
			views.setElementAt(iii, i);
			views.setElementAt(ii, j);
			need = true;
		}
		return need;
	}

	/**
	 * 绘制图层<br/>
	 * 
	 * @param g 绘图工具
	 * @param camera 摄像机
	 */
	@Override
	public void paintView(JGraphics g, JCamera camera) {
		int size = getCount();
		if (needSort) {
			needSort = false;
			if (size >= 2) {
				// Compares each slot with every later one and swaps on a larger Z, leaving the
				// lowest remaining Z in slot i after each outer pass.
				for (int i = 0; i < size; i++) {
					for (int j = i + 1; j < size; j++) {
						JView a1 = get(i);
						JView a2 = get(j);
						if (a1.getZ() > a2.getZ()) {
							views.setElementAt(a2, i);
							views.setElementAt(a1, j);
						}
					}
				}
			}
		}
		for (int i = 0; i < getCount(); i++) {
			get(i).paint(g, camera);
		}
	}

	@Override
	public void install() {
		for (int i = 0; i < views.size(); i++) {
			get(i).install();
		}
	}

	@Override
	public void distroy() {
		for (int i = 0; i < views.size(); i++) {
			// Only visible children get distroy here; invisible ones are dropped by clear without
			// it.
			if (get(i).isVisible()) {
				get(i).distroy();
			}
		}
		clear();
	}

	/**
	 * 清空
	 */
	public void clear() {
		views.removeAllElements();
	}

	protected void trim() {
		for (int i = 0; i < views.size(); i++) {
			if (!get(i).isVisible()) {
				get(i).distroy();
				// Stepping i back keeps the element that shifted into slot i from being skipped.
				views.removeElementAt(i);
				i--;
			}
		}
	}

	public void sort() {
		needSort = true;
	}

	/**
	 * 根椐过滤器筛选数据
	 * 
	 * @param filter
	 * @return JGroup
	 */
	public JGroup filt(JViewFilter filter) {
		JGroup newGroup = new JGroup();
		for (int i = 0; i < getCount(); i++) {
			JView view = get(i);
			if (filter.accept(view)) {
				newGroup.add(view);
			}
		}
		return newGroup;
	}

	public JGroup filt(JGroup group, JViewFilter filter) {
		for (int i = 0; i < getCount(); i++) {
			JView view = get(i);
			if (filter.accept(view)) {
				group.add(view);
			}
		}
		return group;
	}
}
