/*
 * Advances the given carousel by one image each time run is called.
 */
package app.ui;

class CarouselTicker extends ActionClickListener {

  final ImageCarousel carousel;

  CarouselTicker(ImageCarousel carousel) {
    this.carousel = carousel;
  }

  @Override
  public void run() {
    carousel.showNext();
  }
}
