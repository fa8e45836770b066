/*
 * Generic list-backed history where index 0 is the newest entry. enqueue inserts at the front and
 * push appends at the back. dequeue and pop both remove from the back, so entries added with
 * enqueue leave in first-in, first-out order.
 */
package com.alrivia.videointro.videoeditor.intromaker.manager;

import java.util.LinkedList;
import java.util.List;

public class HistoryQueue<T> {

    private List<T> mDataList = new LinkedList<>();

    public List<T> getList() {
        return this.mDataList;
    }

    public void setList(List<T> list) {
        if(list == null) {
            this.mDataList = null;
        } else {
            this.mDataList = new LinkedList<>(list);
        }
    }

    public void enqueue(T data) {
        this.mDataList.add(0, data);
    }

    public T dequeue() {

        T data = null;
        if(this.mDataList.size() > 0) {
            data = this.mDataList.remove(this.mDataList.size() - 1);
        }

        return data;
    }

    public void push(T data) {
        this.mDataList.add(data);
    }

    public T pop() {
        return dequeue();
    }

    /**
     * Drops tail entries until at most position remain; 7 entries with position 4 leaves the first
     * 4.
     */
    public void popToPosition(int position) {
        while(position < this.mDataList.size()) {

            this.pop();
        }
    }

    public int count() {
        return this.mDataList.size();
    }

    public T getAt(int position) {

        // Past the end returns null rather than throwing; negative positions are passed straight
        // to the list.
        return (position < this.mDataList.size()) ? this.mDataList.get(position) : null;
    }

    public boolean contains(T data) {
        return this.mDataList.contains(data);
    }

    public T find(T data) {
        for(T t : this.mDataList) {
            if(t.equals(data))
                return t;
        }
        return null;
    }

    public T removeAt(int position) {

        return (position < this.mDataList.size()) ? this.mDataList.remove(position) : null;
    }

    public boolean remove(T data) {

        // Removes only the first entry equal to data, using equals.
        return this.mDataList.remove(data);
    }

    public void clear() {

        this.mDataList.clear();
    }
}
