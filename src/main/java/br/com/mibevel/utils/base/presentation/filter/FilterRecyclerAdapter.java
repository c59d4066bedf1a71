/*
 * Abstract, type-parametrized RecyclerView adapter base that adds only a no-argument constructor.
 */
package br.com.mibevel.utils.base.presentation.filter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FilterRecyclerAdapter<T> extends RecyclerView.Adapter {

	public FilterRecyclerAdapter(){
		super();
	}
}
