package cz.galtavex.utils;

import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Stacks keyed by level; popping drains lower levels before higher ones, each stack in LIFO order.
 */
public class MultiLvlStack<StackType> {
	
	public static final int LVL_ONE = 1;
	public static final int LVL_TWO = 2;
	
	private static final String TAG = "MultiLvlStack";
	
	private SortedMap<Integer, Stack<StackType>> mStacks =
			new TreeMap<Integer, Stack<StackType>>();
	
	/**
	 * Becomes false on any add and true again only when popAllAndMap finds nothing left, so it can
	 * still read false after items are removed some other way.
	 */
	private boolean mCachedIsEmpty = true;
	
	public void addLvlOne(StackType object) {
		addToLvl(LVL_ONE, object);
	}
	
	public void addLvlTwo(StackType object) {
		addToLvl(LVL_TWO, object);
	}
	
	public void addToLvl(int lvlOfStack, StackType object) {
		Stack<StackType> stack = getStack(lvlOfStack);
		// Null objects are rejected before they reach the stack.
		stack.add(Preconditions.checkNotNull(object));
		
		mCachedIsEmpty = false;
	}
	
	/**
	 * Returns suitable stack for specified lvl
	 * If doesn't exit will be created
	 */
	private Stack<StackType> getStack(int lvl) {
		Stack<StackType> resultStack = mStacks.get(lvl);
		if (resultStack != null) {
			return resultStack;
		} else {
			Stack<StackType> newStack = new Stack<StackType>();
			mStacks.put(lvl, newStack);
			return newStack;
		}
	}
	
	/**
	 * It takes all objects from the stack and gives them to function
	 * The stack with lower levels will be finished first
	 * @param function - Should do something important on stack object
	 */
	public void popAllAndMap(Function<StackType, ?> function) {
		Preconditions.checkNotNull(function);
		
		Stack<StackType> firstUnemptyStack = getFirstUnemptyStack();
		if (firstUnemptyStack == null) {
			mCachedIsEmpty = true;
			return;
		}
		
		while (firstUnemptyStack.size() != 0) {
			// If the function adds to a lower level, draining stops here so the recursive call
			// takes that lower level first.
			if (firstUnemptyStack !=
					getFirstUnemptyStack()) {
				break;
			}
			function.apply(firstUnemptyStack.pop());
		}
		
		// Recurses once per drained stack or interruption, ending when every stack is empty; each
		// level switch adds stack depth.
		popAllAndMap(function);
	}
	
	private Stack<StackType> getFirstUnemptyStack() {
		Stack<StackType> currentStack;
		for (Integer key: mStacks.keySet()){
			currentStack = mStacks.get(key);
			if (currentStack.size() != 0) {
				return currentStack;
			}
		}
		
		return null;
	}
	
	public boolean isEmpty() {
		return mCachedIsEmpty;
	}
	
}
