/*
 * A Vector that can remove another list's elements from itself in place and copy itself shallowly.
 */
import java.util.Vector;

public class ElementList extends Vector{

    // 从列表中移除列表list所包含的对象
    public ElementList subtract(ElementList list)
    {
        for(int i = 0; i < list.size(); i ++)
        {
            // Each entry of list removes only the first equal element found here.
            this.removeElement(list.elementAt(i));
        }
        return this;
    }
    
    //复制当前对象所引用的列表
    public ElementList copy()
    {
        ElementList r = new ElementList();
        for(int i =0; i < this.size(); i++)
        {
            r.addElement(this.elementAt(i));
        }

        return r;
    }
}
