package com.alnotix.android.common.net;

import com.c.a.j;
import com.c.a.k;
import com.c.a.l;
import com.c.a.p;
import com.c.a.r;
import com.c.a.s;
import com.c.a.t;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter implements k, t<Date> {
  @Override
  public Object b(l jo, Type type, j jsonDeserializationContext) throws p {
    return deserialize(jo, type, jsonDeserializationContext);
  }

  public Date deserialize(l jo, Type type, j jsonDeserializationContext) throws p {
    return new Date(jo.v().i());
  }


  public l a(Date src, Type typeOfSrc, s context) {
    return new r(String.valueOf(src.getTime()));
  }
}
