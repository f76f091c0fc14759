package app.shop.item;

import b.a.a.U;
import b.a.a.Z;

final class ShopItemHolderAssigner implements U.g.a_2 {

  @Override
  public final Z a(U.g data) {
    ShopItemHolder.current = data;
    return null;
  }

}
