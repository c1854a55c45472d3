package app.ads;

import i.b.b.a.a.c_2;
import i.b.b.a.a.k_2;
import i.b.b.a.e.a.rm2;
import i.b.b.a.e.a.um2;

public final class TestDeviceAdLoader extends c_2 {
    public final k_2 loader;

    public TestDeviceAdLoader(k_2 adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void m() {
        k_2 adLoader = this.loader;
        final um2 builder = new um2();
        builder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        adLoader.a.b(new rm2(builder));
    }
}
