/*
 * Keeps the most recent distinct items, compared by equals, up to a limit, oldest first. Adding an
 * item already present moves it to the newest end, and a full history drops its oldest.
 * getRecentItems returns a newest-first copy: with limit 3, adding a, b, c, a then d leaves c, a,
 * d and returns d, a, c.
 */
package app.util.collection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史记录,限制大小，历史记录操作工具类
 */
public class LimitedHistory<E> {
    /**历史记录的容量大小*/
    private int limit;
    /**存放历史的集合*/
    private LinkedList<E> items=new LinkedList<E>();

    public LimitedHistory(int limit) {
        this.limit=limit;
    }
    /**添加一个节点到尾部，已存在则先移除，超出容量时移除最旧节点*/
    public void addItem(E item){
        if (items .contains(item)) {
            items.remove(item);
        }
        // With a limit of 0 or less the poll still runs before each add, so exactly one item is
        // kept.
        if(items.size()>=limit){
            items.poll();
        }
        items.offer(item);
    }

    /** 逐一加入集合*/
    public void addAll(List<E> list) {
        for (E t : list) {
            addItem(t);
        }
    }

    /**逆序返回集合，最新数据在首部*/
    public List<E> getRecentItems(){
        List<E> result=new ArrayList<>();
        for (int i = items.size()-1; i >=0 ; i--) {
            result.add(items.get(i));
        }
        return result;
    }
}
