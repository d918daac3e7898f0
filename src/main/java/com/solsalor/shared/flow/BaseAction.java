package com.solsalor.shared.flow;

import com.solsalor.shared.IAction;
import com.solsalor.shared.IContext;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.log.DoNotLog;
import com.solsalor.util.LogUtil;

import java.lang.reflect.Field;

public abstract class BaseAction implements IAction {

  private IContext context;

  @Override
  public abstract Integer getId();

  @Override
  public abstract ProductVersion getSupportedMinimumProductVersion();

  @Override
  public void acceptContext(IContext context) {
    this.context = context;
  }

  @Override
  public IContext getContext() {
    return context;
  }

  @Override
  public String toActionUrl() {
    return "action://" + getId().toString();
  }


  @Override
  public String toString() {
    IContext context = getContext();
    StringBuilder out = new StringBuilder(this.getClass().getSimpleName()).append(" -> ");
    // getDeclaredFields returns only fields declared by the runtime class itself, not inherited
    // ones, and the loop below prints only the String-typed ones.
    Field[] fields = this.getClass().getDeclaredFields();
    if(context != null){
      out.append("product: ").append(context.getProductType()).append("/").append(context.getProductVersion());
    }

    for (Field field : fields) {
      Class<?> type = field.getType();

      try {
        if (type == String.class) {
          field.setAccessible(true);
          DoNotLog dnl = field.getAnnotation(DoNotLog.class);
          String name = field.getName();
          String value = "";
          if (dnl != null) {
            if (dnl.Obfuscate()) {
              value = String.valueOf(field.get(this));
              value = LogUtil.obfuscate(value, dnl.CharactersToLog());
            }
          } else {
            value = String.valueOf(field.get(this));
          }
          // A field whose read throws IllegalAccessException never reaches this append and is left
          // out of the output.
          out.append(", '").append(name).append("'='").append(value).append("'");
        }
      }
      catch (IllegalAccessException ignore) {
      }
    }
    return out.toString();
  }

}
