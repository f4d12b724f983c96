/*
 * Keeps a bounded undo history as a doubly linked list between two itemless sentinels, head and
 * rear, with current marking where prev and next walk from. push cuts off every entry past
 * current, links the new one after it and drops the oldest when the count exceeds the capacity,
 * which is 20 unless a positive value is given.
 */
package com.project.aimotech.editor.struct;

public class UndoStack<T> {
    private static final String TAG = "UndoStack<T>";
    UndoNode<T> head;
    UndoNode<T> current;
    UndoNode<T> rear;

    /**
     * 容量
     */
    private int mCapacity = 20;
    private int mSize = 0;
    private int currentIndex = -1;
    private int mFirstId = 0;

    public UndoStack(int capacity) {
        if (capacity > 0) {
            mCapacity = capacity;
        }
        head = new UndoNode<>();
        rear = new UndoNode<>();
        current = head;
        head.next = rear;
        rear.prev = head;
    }

    public UndoStack() {
        this(-1);
    }

    /**
     * 添加记录
     *
     * @param item
     */
    public void push(T item) {
        // A null item throws here while mFirstId is still 0; an item hashing to 0 leaves mFirstId
        // at 0.
        if (mFirstId == 0) {
            mFirstId = item.hashCode();
        }

        if (current == rear)//说明链表的尾为rear
        {
            current = rear.prev;
        }

        // Entries beyond current, left by prev, are cut off and the count is reset to those up to
        // current.
        if (current.next != rear) {
            current.next = rear;
            rear.prev = current;
            mSize = currentIndex + 1;//重置Size
        }


        UndoNode<T> temp = null;
        mSize++;

        // E.g. capacity 3 holding A, B, C: pushing D unlinks A, reuses its node for D, and leaves
        // size 3 and index 2.
        if (mSize > mCapacity) {
            temp = head.next;//去掉旧的数据
            head.next = temp.next;
            temp.next.prev = head;
            if (current == temp) {
                current = head;
            }

            mSize--;//重置为正确的Size
        }

        if (temp == null) {
            temp = new UndoNode<>();
        }
        temp.item = item;
        current.next = temp;
        temp.prev = current;

        current = temp;

        current.next = rear;
        rear.prev = current;

        currentIndex = mSize - 1;//重置为正确的currentIndex
    }


    /**
     * 上一条记录
     *
     * @return
     */
    public T prev() {
        // Returns current's item and steps back past it; when current's item is null, as at a
        // sentinel, it returns the entry before and steps back twice, and at head it returns null
        // without moving.
        T item = null;

        item = current.item;                  //取出current在链表中的对象
        if (item == null)
        {
            if(current.prev != null) {
                current = current.prev;         //current =current的前驱节点
                item = current.item;
                currentIndex -= 2;

                current = current.prev;
            }
        }
        else {
            currentIndex--;
            current = current.prev;         //current =current的前驱节点
        }

        return item;
    }

    /**
     * 下一条记录
     *
     * @return
     */
    public T next() {
        // Moves forward and returns the new node's item, which is null on reaching rear; at rear
        // it stays and returns null.
        T item = null;

        if (current != rear)//如果链表不是最后一个结点往下移一个
        {
            current = current.next;       //current=current的后驱节点
            currentIndex++;
            item = current.item;                  //取出current在链表中的对象
        }

        return item;
    }

    public boolean hasNext() {
        UndoNode node = current.next;

            if(node == null || node.item == null) {//尾了
                return false;
            }
            return true;

    }

    public boolean hasPrev() {
        if (current.prev != null) {
            return true;
        }

        return false;
    }

}
